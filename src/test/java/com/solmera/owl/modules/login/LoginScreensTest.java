package com.solmera.owl.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendImportActivity;
import com.solmera.owl.modules.regedit.RegeditEditorNicknameActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The landing and phone-login screens against the server stand-in: guest login, and each answer
 * of the server's user/login.
 */
public class LoginScreensTest extends ServerTestBase {

	/** Clicks the view of the activity that shows text. */
	static void clickText(Activity activity, String text) {
		View view = findText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	static View findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Idles until the activity starts another one, and returns that intent. */
	static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static LoginActivity loginWith(String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(com.solmera.owl.R.id.edt_phone)).setText(phone);
		((EditText) activity.findViewById(com.solmera.owl.R.id.edt_password)).setText(password);
		activity.findViewById(com.solmera.owl.R.id.view_login_btn).performClick();
		return activity;
	}

	@Test
	public void guestLoginReachesMainWithoutTheServer() {
		LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		int before = AppPrefs.getGuestLoginCount(activity);
		idle();
		shadowOf(activity).getNextStartedActivity();

		clickText(activity, "游客登录");

		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("friendInit", false));
		assertEquals(-1000, AppPrefs.getUserId(activity));
		assertEquals("guest_token", AppPrefs.getToken(activity));
		assertEquals(before + 1, AppPrefs.getGuestLoginCount(activity));
	}

	@Test
	public void guestLoginStopsAfterTenTimes() {
		LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		AppPrefs.setGuestLoginCount(activity, 11);
		idle();
		shadowOf(activity).getNextStartedActivity();

		clickText(activity, "游客登录");

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("游客登录次数已用完，请注册或登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneLoginStoresTheSessionAndReachesMain() {
		LoginActivity activity = loginWith("13800000001", "owl123");

		Intent main = nextStarted(activity);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Account me = state().accountByPhone("13800000001");
		assertEquals(me.id, AppPrefs.getUserId(activity));
		assertEquals(ServerState.TokenState.VALID, state().checkToken(me.id, AppPrefs.getToken(activity)));
		assertEquals("小明", AppPrefs.getNickname(activity));
		assertEquals("13800000001", AppPrefs.getOid(activity));
	}

	@Test
	public void wrongPasswordStaysWithTheServersMessage() {
		LoginActivity activity = loginWith("13800000002", "not-it");

		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anAccountWithoutNicknameGoesToTheNicknameStep() {
		Account a = newAccount("13700000041", "pw41", "");

		Intent next = nextStarted(loginWith("13700000041", "pw41"));

		assertEquals(RegeditEditorNicknameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("phone", next.getStringExtra("from"));
		assertEquals(a.id, AppPrefs.getUserId(org.robolectric.RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aNewUserWithContactsImportsFriendsFirst() {
		Account a = newAccount("13700000042", "pw42", "新人");
		a.loginCount = 0;
		com.solmera.owl.Application app = (com.solmera.owl.Application) org.robolectric.RuntimeEnvironment.getApplication();
		app.contacts = new java.util.ArrayList<com.solmera.owl.entity.Contact>();
		app.contacts.add(new com.solmera.owl.entity.Contact());

		Intent next = nextStarted(loginWith("13700000042", "pw42"));

		assertEquals(FriendImportActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("from"));
		assertEquals(a.id, AppPrefs.getUserId(app));
	}

	/** A registered phone account with the password and nickname given. */
	static Account newAccount(String phone, String password, String nickname) {
		synchronized (state()) {
			Account a = state().newAccount();
			a.phone = phone;
			a.uname = phone;
			a.password = ServerState.md5(password);
			a.nickname = nickname;
			a.verified = true;
			a.loginCount = 1;
			return a;
		}
	}
}
