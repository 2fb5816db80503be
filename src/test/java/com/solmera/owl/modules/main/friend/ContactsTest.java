/*
 * Exercises three screens that read the application's contacts list: the import screen after a
 * first login, the invite screen reached from FriendActivity, and the share screen. Each test
 * plants a two-entry phone book with one existing account and one number no account has. It checks
 * the rows shown, then checks that the server state records an SMS with the expected purpose for
 * the second number. The first test logs in through LoginActivity; the others sign in by writing
 * prefs.
 */
package com.solmera.owl.modules.main.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.modules.login.LoginActivity;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Sms;
import com.solmera.stubs.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The phone contacts: importing them after a login, inviting them, sharing the app with them. */
public class ContactsTest extends FriendsTestBase {

	/**
	 * Unlike the invite test's helper, the id is passed separately from the phone, so the two book
	 * entries get ids 1 and 2.
	 */
	private static Contact contact(String id, String name, String phone) {
		Contact c = new Contact();
		c.id = id;
		c.name = name;
		c.pinyin = PingYinUtil.getPingYin(name);
		c.phones = new ArrayList<String>(Arrays.asList(phone));
		return c;
	}

	/** The phone book: a friend of me, and someone who is not on Owl. */
	private static Contact[] phoneBook(Account me, Account friend) {
		// The second number keeps my phone's digits after the first three but uses a 189 prefix:
		// 13700000005 becomes 18900000005. It differs from every phone newAccount hands out, since
		// those all start with 137.
		Contact[] book = { contact("1", "阿强", friend.phone), contact("2", "老王", "189" + me.phone.substring(3)) };
		((Application) RuntimeEnvironment.getApplication()).contacts = new ArrayList<Contact>(Arrays.asList(book));
		// The application gets its own ArrayList, and the array is returned so tests can read the
		// second number.
		return book;
	}

	/**
	 * Scans the SMS log under the state lock and returns true at the first record matching both
	 * phone and purpose.
	 */
	private static boolean smsSent(String phone, String purpose) {
		synchronized (state()) {
			for (Sms s : state().sms) {
				if (s.phone.equals(phone) && s.purpose.equals(purpose)) {
					return true;
				}
			}
			return false;
		}
	}

	@Test
	public void importAfterLoginInvitesTheCheckedContactsThenOpensMain() {
		Account me = newAccount("我", 1);
		// newAccount sets loginCount to 1. Resetting it to 0 is the setup this test relies on to
		// have the login start FriendImportActivity.
		me.loginCount = 0;
		Account friend = newAccount("阿强", 1);
		befriend(me, friend);
		Contact[] book = phoneBook(me, friend);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_phone)).setText(me.phone);
		((EditText) login.findViewById(R.id.edt_password)).setText("owl123");
		// The typed password is the one whose MD5 newAccount stores for every account.
		login.findViewById(R.id.view_login_btn).performClick();
		FriendImportActivity importer = Robolectric.buildActivity(FriendImportActivity.class, nextStarted(login)).setup().get();
		ListView list = (ListView) importer.findViewById(R.id.importl_list_friend);
		idleUntil(() -> importer.findViewById(R.id.import_descroble).getVisibility() == View.VISIBLE);

		assertEquals("通讯录里的阿强等1位好友已经在使用猫头鹰了",
				((TextView) importer.findViewById(R.id.import_descroble)).getText().toString());
		// One row out of two contacts. Checking its box and confirming is what must send the
		// invite SMS to the second number.
		assertEquals(1, rows(list));
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.friend_name)).performClick();
		importer.findViewById(R.id.config_switch_account).performClick();
		// The invite SMS is awaited first, then the screen finishing. After that, main must be the
		// next activity, and the token saved at login must still be valid on the server.
		idleUntil(() -> smsSent(book[1].phones.get(0), "invite"));
		idleUntil(() -> importer.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ServerState.TokenState.VALID, state().checkToken(me.id, AppPrefs.getToken(importer)));
	}

	@Test
	public void inviteScreenMarksFriendsAndInvitesTheOthers() {
		Account me = newAccount("我", 1);
		Account friend = newAccount("阿强", 1);
		befriend(me, friend);
		Contact[] book = phoneBook(me, friend);
		signIn(me);
		FriendActivity add = Robolectric.buildActivity(FriendActivity.class).setup().get();
		add.findViewById(R.id.friend_contact_view).performClick();
		FriendInviteActivity invite = Robolectric.buildActivity(FriendInviteActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		ListView list = (ListView) invite.findViewById(R.id.search_result_list);
		// The friend's row gets its added label only after the screen's asynchronous check
		// returns, so the test waits on that label before reading the others.
		idleUntil(() -> "已添加".equals(rowTexts(list, R.id.already_added_tip).get(0)));
		assertEquals(Arrays.asList("阿强", "老王"), rowTexts(list, R.id.user_name));
		assertEquals("", rowTexts(list, R.id.already_added_tip).get(1));

		// Tapping add on the non-user's row must send an invite SMS and turn its tip into the
		// waiting label.
		list.getAdapter().getView(1, null, list).findViewById(R.id.add_friend_btn).performClick();
		idleUntil(() -> "等待验证".equals(rowTexts(list, R.id.already_added_tip).get(1)));
		assertTrue(smsSent(book[1].phones.get(0), "invite"));
	}

	@Test
	public void shareSendsTheAppToTheCheckedContacts() {
		Account me = newAccount("我", 1);
		Account friend = newAccount("阿强", 1);
		// No befriend here. The share list shows both contacts whether or not they are friends.
		Contact[] book = phoneBook(me, friend);
		signIn(me);
		ShareFriendImportActivity share = Robolectric.buildActivity(ShareFriendImportActivity.class).setup().get();
		ListView list = (ListView) share.findViewById(R.id.importl_list_friend);
		assertEquals(Arrays.asList("阿强", "老王"), rowTexts(list, R.id.friend_name));

		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.friend_name)).performClick();
		// finishImport is the screen's click handler, called with a null view. It must send a
		// share SMS to each checked row and finish the screen.
		share.finishImport(null);
		idleUntil(() -> share.isFinishing());
		assertTrue(smsSent(book[1].phones.get(0), "share"));
		assertEquals("XY游戏神器分享给好友成功！", toast());
	}
}
