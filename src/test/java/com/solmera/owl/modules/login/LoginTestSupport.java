/*
 * Static helpers shared by the login-area tests, working either on Robolectric shadows or on the
 * shared server state reached through state(). lastToast reads the app's custom toast layout,
 * smsReceived builds a raw SMS broadcast byte by byte, and newAccount creates a phone account that
 * can log in at once.
 */
package com.solmera.owl.modules.login;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * What the login-area tests share: clicking a view by its text, the next screen an activity
 * starts, the text of the app's own toast, an incoming SMS, and server accounts made for one test.
 * (TestApplication drops the session the app keeps in statics before each test.)
 */
public abstract class LoginTestSupport extends ServerTestBase {

	/** The text of the last toast (the app's toasts are a layout with toast_text), or null. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// Returns null both when no toast was shown and when the toast has no view, rather than
		// throwing.
		if (toast == null || toast.getView() == null) {
			return null;
		}
		return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/**
	 * The SMS_RECEIVED broadcast of a text from the number: one GSM SMS-DELIVER PDU in UCS-2, as
	 * the radio hands it to the app.
	 */
	public static Intent smsReceived(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes: an 11-digit number writes 11 here and 6
		// packed bytes below.
		pdu.write(from.length());
		pdu.write(0x81); // unknown numbering, ISDN plan
		// Digits are packed two to a byte with the second digit in the high nibble; an odd final
		// digit gets 0xf as its high nibble. For example "13" becomes 0x31 and a lone final "1"
		// becomes 0xf1.
		for (int i = 0; i < from.length(); i += 2) {
			int low = from.charAt(i) - '0';
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xf;
			pdu.write(high << 4 | low);
		}
		pdu.write(0); // protocol
		pdu.write(0x08); // UCS-2
		byte[] time = { 0x42, 0x21, 0x41, 0x21, 0x43, 0x65, 0x23 };
		pdu.write(time, 0, time.length);
		// UCS-2 is written as big-endian UTF-16, two bytes per character. The single length byte
		// counts bytes, so the text must stay within 127 characters.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		return intent;
	}

	/** A registered phone account with the password and nickname given. */
	public static Account newAccount(String phone, String password, String nickname) {
		// The state's lock is held while the account is filled in, so the server never hands out a
		// half-set account while another thread serves a request.
		synchronized (state()) {
			Account a = state().newAccount();
			a.phone = phone;
			a.uname = phone;
			// The server keeps only the MD5 hash, so the plain password passed in is what the
			// login screen must type.
			a.password = ServerState.md5(password);
			a.nickname = nickname;
			a.verified = true;
			// A loginCount of 1 marks a returning user, so the login does not take the first-login
			// friend import.
			a.loginCount = 1;
			return a;
		}
	}
}
