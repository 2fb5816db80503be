package com.solmera.owl.modules.main.more;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
			a.phone = String.format("139%08d", a.id);
			a.uname = a.phone;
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

	/** Clicks the view that shows text, or the nearest parent that takes clicks. */
	protected static void clickText(View root, String text) {
		View view = findText(root, text);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Idles until the activity starts another one, and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The text of the last toast (the app's toasts are a layout with toast_text), or null. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
