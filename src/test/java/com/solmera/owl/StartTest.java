/*
 * Checks where the app's start leads for a fresh install, a guest, a stored login and a
 * third-party login. It also checks that each of the main screen's tabs shows its own fragment.
 * Most tests go through AppStarter.launch. The WelcomeAc tests instead build the activity directly
 * and pass it the login result by hand through its shadow. PhoneBook serves as the contacts
 * provider so that WelcomeAc's contact loading can be checked.
 */
package com.solmera.owl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.solmera.framework.util.Md5Utils;
import com.solmera.owl.modules.login.LoginMainActivity;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.welcome.WelcomeAc;
import com.solmera.stubs.server.Model.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** From the launcher to the login or the main screen, and the main screen's tabs. */
public class StartTest extends ServerTestBase {

	private static String release() {
		return RuntimeEnvironment.getApplication().getString(R.string.release_server);
	}

	@Test
	public void freshInstallReachesLogin() {
		assertTrue(AppStarter.launch(release()) instanceof LoginMainActivity);
	}

	@Test
	public void backingOutOfLoginEndsTheStart() {
		// setup runs create, start and resume, during which WelcomeAc starts the login screen for
		// a result; getNextStartedActivityForResult takes that request.
		WelcomeAc welcome = Robolectric.buildActivity(WelcomeAc.class).setup().get();
		Intent login = shadowOf(welcome).getNextStartedActivityForResult().intent;
		assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(welcome.isFinishing());
		// A result code of 110 from the login screen makes WelcomeAc finish; before that result it
		// was still running.
		shadowOf(welcome).receiveResult(login, 110, null);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aWeiboLoginEndsTheStartUnderMain() {
		// The property supplies the uid the login flow uses. The seeded account carries the same
		// uid, is verified, and has one past login.
		System.setProperty("owl.weibo.uid", "1900000003");
		synchronized (state()) {
			Account a = state().newAccount();
			a.weibo = "1900000003";
			a.nickname = "周游";
			a.verified = true;
			a.loginCount = 1;
		}
		WelcomeAc welcome = Robolectric.buildActivity(WelcomeAc.class).setup().get();
		Intent login = shadowOf(welcome).getNextStartedActivity();
		LoginMainActivity landing = Robolectric.buildActivity(LoginMainActivity.class, login).setup().get();
		clickText(landing, "新浪微博登录");
		assertEquals(MainActivity.class.getName(), nextStarted(landing).getComponent().getClassName());
		assertTrue(landing.isFinishing());
		// Robolectric builds the two screens separately, so the landing screen's result code and
		// intent are passed to WelcomeAc here; WelcomeAc then finishes.
		shadowOf(welcome).receiveResult(login, shadowOf(landing).getResultCode(), shadowOf(landing).getResultIntent());
		assertTrue(welcome.isFinishing());
	}

	/** The phone book: one contact with a number written as people write it, and one without any. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String path = uri.getPath();
			// The contacts list answers with two rows. Every other query is a per-contact lookup
			// whose selection ends with that contact's id.
			if (path.equals("/contacts")) {
				MatrixCursor contacts = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME });
				contacts.addRow(new Object[] { 1, "小红" });
				contacts.addRow(new Object[] { 2, "没号码" });
				return contacts;
			}
			// Only a selection ending in "= 1" gets a phone row, so contact 2 gets an empty phones
			// cursor. Email lookups always get an empty cursor.
			boolean first = selection.trim().endsWith("= 1");
			if (path.endsWith("/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER });
				if (first) {
					phones.addRow(new Object[] { "+86 138-0000-0002" });
				}
				return phones;
			}
			return new MatrixCursor(new String[] { Email.DATA });
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void welcomeLoadsTheContactsKeyedByOid() {
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		Application app = (Application) RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(WelcomeAc.class).setup();
		// app.contacts is filled only after setup returns, so the test polls until it is set.
		idleUntil(() -> app.contacts != null);
		// Only the contact with a number is kept. Its key is the md5 of the number reduced to +
		// and digits: "+86 138-0000-0002" becomes "+8613800000002".
		assertEquals(1, app.contacts.size());
		assertEquals("小红", app.getContactMap().get(Md5Utils.md5("+8613800000002")).name);
	}

	@Test
	public void guestIsSentToLogin() {
		// A stored user id of -1000 with a token still lands on the login screen.
		AppPrefs.setUserId(-1000, RuntimeEnvironment.getApplication());
		AppPrefs.setToken("guest_token", RuntimeEnvironment.getApplication());
		assertTrue(AppStarter.launch(release()) instanceof LoginMainActivity);
	}

	@Test
	public void storedLoginReachesMainAndEachTabShows() {
		AppStarter.storeLogin(state(), "13800000001");
		Activity screen = AppStarter.launch(release());
		assertTrue(screen instanceof MainActivity);
		MainActivity main = (MainActivity) screen;

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tabs);
		// For each tab: click it, let AppStarter.follow apply what the click set off, then check
		// the current fragment. It must carry the tab's tag, be visible, and be the same instance
		// the fragment manager holds under that tag.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			tab.performClick();
			AppStarter.follow(main);
			Fragment shown = main.getCurrentFragment();
			assertEquals(tab.getTag(), shown.getTag());
			assertTrue(shown.isVisible());
			assertSame(shown, main.getSupportFragmentManager().findFragmentByTag((String) tab.getTag()));
			for (int j = 0; j < tabs.getChildCount(); j++) {
				Fragment other = main.getSupportFragmentManager().findFragmentByTag((String) tabs.getChildAt(j).getTag());
				// Tabs not yet opened have no fragment, so a null lookup is skipped; every other
				// fragment already added must be hidden.
				if (j != i && other != null) {
					assertFalse(other.isVisible());
				}
			}
		}
	}
}
