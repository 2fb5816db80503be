/*
 * Drives the event's invite screen from the friends tab's banner. The test fills the application's
 * contact book with a friend, a registered non-friend and thirteen strangers, then taps the banner
 * twice: first with no bind flag, which opens the bind editor, then after setting the flag, which
 * opens InviteFriendActivity. It counts invite SMS records in the shared server state to check the
 * single invite, the batch button's ten-then-one split, and the two-use limit kept in AppPrefs.
 */
package com.solmera.owl.modules.main.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendsTestBase;
import com.solmera.owl.modules.main.friend.PingYinUtil;
import com.solmera.owl.modules.regedit.RegeditEditorActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Sms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The event's invites, opened by the friends tab's banner. */
public class InviteFriendTest extends FriendsTestBase {

	/**
	 * The id is the phone itself, so entries differ as long as their phones do. The phone list is
	 * a mutable ArrayList copy rather than the fixed-size Arrays.asList view.
	 */
	private static Contact contact(String name, String phone) {
		Contact c = new Contact();
		c.id = phone;
		c.name = name;
		c.pinyin = PingYinUtil.getPingYin(name);
		c.phones = new ArrayList<String>(Arrays.asList(phone));
		return c;
	}

	/**
	 * Counts invite SMS records whose phone is in the list, locking the state because the app's
	 * requests may add to it while the test reads. A phone invited twice counts twice, so the last
	 * check would catch a third batch.
	 */
	private static int invitesTo(List<String> phones) {
		int n = 0;
		synchronized (state()) {
			for (Sms s : state().sms) {
				n += s.purpose.equals("invite") && phones.contains(s.phone) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void bannerBindsFirstThenInvitesOneAndManyAtMostTwice() {
		Account me = newAccount("我", 1);
		Account friend = newAccount("阿强", 1);
		befriend(me, friend);
		Account user = newAccount("贝贝", 2);
		ArrayList<Contact> book = new ArrayList<Contact>(Arrays.asList(contact("阿强", friend.phone), contact("贝贝", user.phone)));
		List<String> others = new ArrayList<String>();
		// Phones are unique per account: with me.id 5, i runs 500 to 512, giving 18600000500 to
		// 18600000512.
		for (int i = 0; i < 13; i++) {
			others.add(String.format("186%08d", me.id * 100 + i));
			book.add(contact(String.format("路人%02d", i), others.get(i)));
		}
		((Application) RuntimeEnvironment.getApplication()).contacts = book;
		// The first stranger is already marked as invited today on the server, with no SMS record.
		// So row 0 opens marked, and the SMS count stays at 0 until the test invites someone.
		synchronized (state()) {
			me.smsInvites.put(others.get(0), state().now());
		}
		signIn(me);
		AppPrefs.setRobCardFinished(RuntimeEnvironment.getApplication(), true);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_friend).performClick();
		idle();
		main.findViewById(R.id.robcard_banner).performClick();
		// The bind flag is not yet set, so this tap must start the bind editor with from=bind and
		// isShow, not the invite screen.
		Intent bind = shadowOf(main).getNextStartedActivity();
		assertEquals(RegeditEditorActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("bind", bind.getStringExtra("from"));
		assertTrue(bind.getBooleanExtra("isShow", false));

		AppPrefs.setBindOid(main, true);
		main.findViewById(R.id.robcard_banner).performClick();
		InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idleUntil(() -> invite.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		ListView list = (ListView) invite.findViewById(R.id.robcard_invite_listview);
		// the friend and the registered user are left out; today's invite is marked
		assertEquals(13, rows(list));
		assertEquals("路人00", rowTexts(list, R.id.third_party_phone_display_name_tv).get(0));
		assertEquals(Arrays.asList("已邀请", ""), rowTexts(list, R.id.robcard_already_invite_tv).subList(0, 2));

		// Taps the status layout of row 1, the first stranger not yet invited. After the
		// asynchronous send, exactly one invite SMS exists.
		list.getAdapter().getView(1, null, list).findViewById(R.id.third_party_phone_status_layout).performClick();
		idleUntil(() -> "已邀请".equals(rowTexts(list, R.id.robcard_already_invite_tv).get(1)));
		assertEquals(1, invitesTo(others));

		// invite many: the first 10 not yet invited, then the last one, then no more
		View many = invite.findViewById(R.id.layout_title_right);
		// The first batch covers ten of the eleven still uninvited rows, giving 1 + 10 = 11 SMS
		// and an invite-times count of 1. Row 12, the last stranger, stays unmarked.
		many.performClick();
		idleUntil(() -> invitesTo(others) == 11 && AppPrefs.getRobCardInviteTimes(invite) == 1);
		assertEquals("", rowTexts(list, R.id.robcard_already_invite_tv).get(12));
		// The second batch takes the one row left, so the total is 12 and the counter is 2.
		many.performClick();
		idleUntil(() -> invitesTo(others) == 12 && AppPrefs.getRobCardInviteTimes(invite) == 2);
		assertEquals("已邀请", rowTexts(list, R.id.robcard_already_invite_tv).get(12));
		// A third tap is refused with a toast. Idling lets any queued work run, and the count must
		// still be 12.
		many.performClick();
		assertEquals("一键邀请每人只能使用两次", toast());
		idle();
		assertEquals(12, invitesTo(others));
	}
}
