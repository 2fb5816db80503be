/*
 * Gives the me and more tests their shared setup. It registers accounts in the server state, signs
 * one in by writing what the app keeps in `AppPrefs`, and reads back the text of the last toast.
 * `signIn` must run before an activity is built, because the screens read the prefs it writes.
 */
package com.solmera.owl.modules.main.more;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the me and more tests share: a logged-in user of their own, the next screen, the toast. */
public abstract class MoreTestSupport extends ServerTestBase {

	/** A registered phone account of the server (password "secret1"). */
	protected static Account newAccount(String nickname) {
		synchronized (state()) {
			Account a = state().newAccount();
			// The phone number is "139" followed by the id padded to eight digits, so id 42 gives
			// "13900000042". Numbers stay unique as long as ids do.
			a.phone = String.format("139%08d", a.id);
			// The login name is the phone number, which the me tab shows after its account prefix.
			a.uname = a.phone;
			// The server stores the password as an MD5 hash. Tests that change the password
			// compare against `ServerState.md5("secret1")` to show it was left alone.
			a.password = ServerState.md5("secret1");
			a.nickname = nickname;
			a.sex = 1;
			a.verified = true;
			a.loginCount = 1;
			return a;
		}
	}

	/** A new account, logged in as the app keeps a login. */
	protected static Account signIn(String nickname) {
		return signIn(newAccount(nickname));
	}

	/**
	 * Issues a server token under the state lock, then writes it with the profile fields into the
	 * app's prefs. A screen built afterwards then starts as this user and sends this token.
	 */
	protected static Account signIn(Account a) {
		String token;
		synchronized (state()) {
			token = state().issueToken(a);
		}
		Context context = RuntimeEnvironment.getApplication();
		AppPrefs.setUserId(a.id, context);
		AppPrefs.setToken(token, context);
		AppPrefs.setUsername(a.uname, context);
		AppPrefs.setNickname(a.nickname, context);
		AppPrefs.setPassword(a.password, context);
		AppPrefs.setSex(a.sex, context);
		AppPrefs.setIcon(a.icon, context);
		return a;
	}

	/** The text of the last toast (the app's toasts are a layout with toast_text), or null. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// Returns null when no toast has been shown. Otherwise it reads `toast_text` from the
		// toast's custom view, not from the toast's own text.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
