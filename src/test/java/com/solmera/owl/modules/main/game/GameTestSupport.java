/*
 * Shared helpers for the game tests: signing an account in by writing its id, a fresh token and
 * its nickname to AppPrefs, and reading the text of the app's last custom toast.
 */
package com.solmera.owl.modules.main.game;

import android.content.Context;

import com.solmera.owl.AppPrefs;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

/**
 * Signs a seeded account in as the app's login leaves it: its id, a token and its nickname in
 * AppPrefs (the Application's request hook sends them with every request).
 */
final class GameTestSupport {

	private GameTestSupport() {
	}

	/** The text of the app's last toast (ToastUtils puts it in layout_toast's toast_text). */
	static String lastToast() {
		// Returns null when no toast has been shown yet.
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		return toast == null ? null : ((android.widget.TextView) toast.getView()
				.findViewById(com.solmera.framework.DrawableRes.toast_text)).getText().toString();
	}

	static Account signIn(Context context, ServerState state, String phone) {
		// The phone must belong to a seeded account, and the token is issued by the same server
		// state the test runs against.
		Account a = state.accountByPhone(phone);
		AppPrefs.setUserId(a.id, context);
		AppPrefs.setToken(state.issueToken(a), context);
		AppPrefs.setNickname(a.nickname, context);
		return a;
	}
}
