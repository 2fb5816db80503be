/*
 * Drives the landing screen and the phone-login screen in Robolectric against the shared server
 * state, then checks which screen each path opens and what AppPrefs holds afterwards. loginWith
 * builds LoginActivity, fills in phone and password and clicks login. Each test then waits for the
 * outcome through the inherited helpers, either for the next started screen or for a toast. Guest
 * login is checked below and above its count limit. The phone-login tests differ only in the
 * account the server holds, and that account decides whether the user reaches main, the nickname
 * step or the friend import.
 */
package com.solmera.owl.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendImportActivity;
import com.solmera.owl.modules.regedit.RegeditEditorNicknameActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The landing and phone-login screens against the server stand-in: guest login, and each answer
 * of the server's user/login.
 */
public class LoginScreensTest extends LoginTestSupport {

	/**
	 * Returns right after the click, so callers wait for the outcome with nextStarted or idleUntil
	 * instead of reading it at once.
	 */
	private static LoginActivity loginWith(String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edt_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.edt_password)).setText(password);
		activity.findViewById(R.id.view_login_btn).performClick();
		return activity;
	}

	@Test
	public void guestLoginReachesMainWithoutTheServer() {
		LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		// Read before the click so the last assertion checks a rise of exactly one, whatever count
		// earlier tests left in the prefs.
		int before = AppPrefs.getGuestLoginCount(activity);
		// Drains whatever the landing screen starts on its own at setup, so the next
		// getNextStartedActivity returns the screen the click opens.
		idle();
		shadowOf(activity).getNextStartedActivity();

		clickText(activity, "游客登录");

		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("friendInit", false));
		// A guest session uses the fixed id -1000 and the fixed token below, with no server
		// account behind it.
		assertEquals(-1000, AppPrefs.getUserId(activity));
		assertEquals("guest_token", AppPrefs.getToken(activity));
		assertEquals(before + 1, AppPrefs.getGuestLoginCount(activity));
	}

	@Test
	public void guestLoginStopsAfterTenTimes() {
		LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		// A count of 11 is past the limit, so the click starts nothing and only shows the toast.
		AppPrefs.setGuestLoginCount(activity, 11);
		idle();
		shadowOf(activity).getNextStartedActivity();

		clickText(activity, "游客登录");

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("游客登录次数已用完，请注册或登录", lastToast());
	}

	@Test
	public void phoneLoginStoresTheSessionAndReachesMain() {
		// This phone and password belong to an account the server state already holds; it is
		// looked up by phone below, not created here.
		LoginActivity activity = loginWith("13800000001", "owl123");

		Intent main = nextStarted(activity);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Account me = state().accountByPhone("13800000001");
		assertEquals(me.id, AppPrefs.getUserId(activity));
		// The stored token must be one the server issued to this very account, not just any
		// non-empty string.
		assertEquals(ServerState.TokenState.VALID, state().checkToken(me.id, AppPrefs.getToken(activity)));
		assertEquals("小明", AppPrefs.getNickname(activity));
		assertEquals("13800000001", AppPrefs.getOid(activity));
	}

	@Test
	public void wrongPasswordStaysWithTheServersMessage() {
		LoginActivity activity = loginWith("13800000002", "not-it");

		// A failed login shows the server's message as a toast and opens no screen, so the test
		// polls for the toast.
		idleUntil(() -> "密码错误".equals(lastToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anAccountWithoutNicknameGoesToTheNicknameStep() {
		// The empty nickname is what routes the login to the nickname step; newAccount sets
		// loginCount to 1, so this is not a first login.
		Account a = newAccount("13700000041", "pw41", "");

		Intent next = nextStarted(loginWith("13700000041", "pw41"));

		assertEquals(RegeditEditorNicknameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("phone", next.getStringExtra("from"));
		// The session is stored before the nickname step opens, so that step runs as this user.
		assertEquals(a.id, AppPrefs.getUserId(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aNewUserWithContactsImportsFriendsFirst() {
		Account a = newAccount("13700000042", "pw42", "新人");
		// A first login (count 0) with a non-empty phone book routes to the friend import; a
		// single empty Contact is enough to make the book non-empty.
		a.loginCount = 0;
		Application app = (Application) RuntimeEnvironment.getApplication();
		app.contacts = new ArrayList<Contact>();
		app.contacts.add(new Contact());

		Intent next = nextStarted(loginWith("13700000042", "pw42"));

		assertEquals(FriendImportActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("from"));
		assertEquals(a.id, AppPrefs.getUserId(app));
	}
}
