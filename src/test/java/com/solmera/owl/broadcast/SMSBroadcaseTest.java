/*
 * Builds incoming-SMS intents by hand and passes them straight to an SMSBroadcase bound to a
 * TextView, checking which texts fill in a code. A message without the app's bracketed signature
 * leaves the view empty. The signed message fills in its code, with the full-width digits turned
 * into ASCII ones.
 */
package com.solmera.owl.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The sign-up screens' SMS watcher fills in the code the server texted. */
@RunWith(RobolectricTestRunner.class)
public class SMSBroadcaseTest {

	@Test
	public void theCodeOfTheAppsTextIsFilledInHalfWidth() {
		TextView code = new TextView(RuntimeEnvironment.getApplication());
		SMSBroadcase watcher = new SMSBroadcase(code);
		watcher.onReceive(code.getContext(), sms("您的验证码为：９９９９"));
		assertEquals("", code.getText().toString());

		watcher.onReceive(code.getContext(), sms("【XY游戏神器】您的验证码为：１２３４，十分钟内有效"));
		assertEquals("1234", code.getText().toString());
	}

	/** An incoming SMS as the phone delivers it: one SMS-DELIVER PDU, text in UCS-2. */
	private static Intent sms(String text) {
		// For these characters, UCS-2 matches UTF-16BE, and the length byte counts bytes: the
		// 26-character signed text gives 52 bytes. One length byte limits the body to 255 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(12); // sender 106900001234: 12 digits, semi-octets swapped
		pdu.write(0x81);
		for (int b : new int[] {0x01, 0x96, 0x00, 0x00, 0x21, 0x43}) {
			pdu.write(b);
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		// Seven bytes fill the field between the coding byte and the body length, as the PDU
		// layout requires.
		for (int b : new int[] {0x42, 0x21, 0x41, 0x80, 0x00, 0x00, 0x23}) {
			pdu.write(b);
		}
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		// The pdus extra is an Object array holding one byte array per PDU, the shape the
		// SMS_RECEIVED broadcast carries.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()});
	}
}
