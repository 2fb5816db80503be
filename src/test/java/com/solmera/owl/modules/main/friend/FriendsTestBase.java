/*
 * Shared helpers for the friends and events tests, built on ServerTestBase's state(). Accounts are
 * created and befriended while holding that state's lock, since the app's requests read and write
 * it too. signIn writes the prefs a past login leaves, with a token issued by the state, so
 * screens start signed in. The other helpers read what the UI shows: the app's own toast text,
 * adapter rows minus headers and footers, and texts found by view id.
 */
package com.solmera.owl.modules.main.friend;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends tests: each makes its own users on the server stand-in (its state is shared by the
 * tests of the JVM) and signs one in as a past login leaves the prefs.
 */
public abstract class FriendsTestBase extends ServerTestBase {

	/** A registered user with a phone of its own. */
	protected static Account newAccount(String nickname, int sex) {
		ServerState state = state();
		synchronized (state) {
			Account a = state.newAccount();
			// The phone is 137 followed by the account id padded to eight digits, so id 42 gives
			// 13700000042. It also serves as the user name. Every account stores the MD5 of
			// owl123, the password the login test types.
			a.phone = String.format("137%08d", a.id);
			a.uname = a.phone;
			a.password = ServerState.md5("owl123");
			a.nickname = nickname;
			a.sex = sex;
			a.verified = true;
			// 1 makes every new account a returning user. Tests that need a first login set it
			// back to 0.
			a.loginCount = 1;
			return a;
		}
	}

	protected static void befriend(Account a, Account b) {
		synchronized (state()) {
			state().makeFriends(a, b);
		}
	}

	protected static void signIn(Account a) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		AppPrefs.setUserId(a.id, app);
		// The token is issued by the server state so the app's requests are accepted. The stored
		// password is the MD5 value held on the account.
		AppPrefs.setToken(state().issueToken(a), app);
		AppPrefs.setUsername(a.uname, app);
		AppPrefs.setNickname(a.nickname, app);
		AppPrefs.setOid(a.phone, app);
		AppPrefs.setPassword(a.password, app);
	}

	/** The text of the app's latest toast (ToastUtils shows it in its own view), or null. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast has been shown. Otherwise the text comes from the app's toast_text
		// view, not from Toast's own message.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** The adapter's rows of the list (its header views left out). */
	protected static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// An adapter count of 15 with two headers and no footers gives 13 rows. A list with no
		// adapter yet gives 0.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Each row's text in the view with this id, as the adapter draws the rows ("" if hidden). */
	protected static List<String> rowTexts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Each row is built through the adapter with no convert view, so it does not depend on
		// what is on screen. A row whose layout lacks the id throws a NullPointerException.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
			out.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
		}
		return out;
	}

	/** The texts of the TextViews with this id under root, in layout order, shown or not. */
	protected static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View view, int id, List<String> out) {
		// Depth-first with parents before children, so the order follows the view tree. Hidden
		// views are included.
		if (view.getId() == id && view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, out);
			}
		}
	}

	protected static View content(Activity activity) {
		return activity.getWindow().getDecorView();
	}
}
