package com.solmera.owl.modules.main.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solmera.framework.widget.SideBar;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.framework.util.Md5Utils;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.FriendRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The friends tab of the main screen. */
public class FriendNewFragmentTest extends FriendsTestBase {

	/**
	 * The ListView inside the pull-to-refresh wrapper; the tests read its adapter's rows.
	 */
	private static ListView list(MainActivity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.lvContact)).getRefreshableView();
	}

	@Test
	public void friendsComeSortedByPinyinOfRemarkOrNicknameWithTheRequestBadge() {
		Account me = newAccount("我", 1);
		Account qiang = newAccount("阿强", 1);
		Account hong = newAccount("小红", 2);
		Account bei = newAccount("贝贝", 2);
		befriend(me, qiang);
		befriend(me, hong);
		befriend(me, bei);
		Account stranger = newAccount("路人", 1);
		synchronized (state()) {
			// The remark makes 阿强 show as Zed(阿强) and sort under Z, after 贝贝 (B) and 小红 (X).
			me.remarks.put(qiang.id, "Zed");
			// An unanswered request to me, with its type and state left at their defaults; it
			// makes the badge read 1.
			FriendRequest r = new FriendRequest();
			r.id = state().nextId();
			r.fromId = stranger.id;
			r.toId = me.id;
			state().friendRequests.add(r);
		}
		signIn(me);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_friend).performClick();
		// Three rows, one per friend; the stranger's request does not add a row.
		idleUntil(() -> rows(list(main)) == 3);

		assertEquals(Arrays.asList("贝贝", "小红", "Zed(阿强)"), rowTexts(list(main), R.id.contactitem_nick));
		assertEquals(Arrays.asList("B", "X", "Z"), rowTexts(list(main), R.id.title_txt_view));
		idleUntil(() -> main.findViewById(R.id.friend_count).getVisibility() == View.VISIBLE);
		// the games tab's page has a txt_new_app_count of its own: the friends tab's is looked up in its page
		View friendPage = main.getSupportFragmentManager().findFragmentByTag("friend").getView();
		assertEquals("1", ((android.widget.TextView) friendPage.findViewById(R.id.txt_new_app_count)).getText().toString());

		((EditText) main.findViewById(R.id.mFriendSearchTxt)).setText("贝");
		// The list filters as the search field changes, without any button.
		assertEquals(Arrays.asList("贝贝"), rowTexts(list(main), R.id.contactitem_nick));
	}

	@Test
	public void aScannedCodeThatIsNoFriendCardAsksNothing() {
		signIn(newAccount("我", 1));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_friend).performClick();
		idle();
		FriendNewFragment friends = (FriendNewFragment) main.getSupportFragmentManager().findFragmentByTag("friend");
		android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		for (String other : new String[] { "http://example.com/app", "a_b" }) {
			// Calls the fragment's result handler directly, with request code 222 and a scan
			// result.
			friends.onActivityResult(222, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", other));
			assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void sideBarLetterJumpsToItsFirstFriend() {
		Account me = newAccount("我", 1);
		// Six Amy rows, then Mike, then eight Zoe rows. Before the touch the first visible
		// position is below 8, so the list has not reached Mike's row.
		String[] names = { "Amy1", "Amy2", "Amy3", "Amy4", "Amy5", "Amy6", "Mike", "Zoe1", "Zoe2", "Zoe3", "Zoe4",
				"Zoe5", "Zoe6", "Zoe7", "Zoe8" };
		for (String name : names) {
			befriend(me, newAccount(name, 1));
		}
		signIn(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_friend).performClick();
		idleUntil(() -> rows(list(main)) == names.length);
		idle();
		assertTrue(list(main).getFirstVisiblePosition() < 2 + 6);

		SideBar bar = (SideBar) main.findViewById(R.id.sideBar);
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		// The height is divided by 26 in integers and then multiplied by 12.5, which lands in the
		// middle of the 13th of 26 equal bands; with one band per letter from A to Z, that band is
		// M. For a height of 520: 20 × 12.5 = 250.
		float y = bar.getHeight() / 26 * 12.5f;
		// A down touch at x 4 inside the bar picks the letter under y.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 4, y, 0));
		idle();

		// the pull header and the search header come first
		assertEquals(2 + 6, list(main).getFirstVisiblePosition());
	}

	@Test
	public void autoRemarkNamesFriendsAfterTheirContacts() {
		Account me = newAccount("我", 1);
		Account qiang = newAccount("阿强", 1);
		Account hong = newAccount("小红", 2);
		befriend(me, qiang);
		befriend(me, hong);
		Contact contact = new Contact();
		contact.id = "7";
		contact.name = "强哥";
		contact.phones = new ArrayList<String>(Arrays.asList(qiang.phone));
		Application app = (Application) RuntimeEnvironment.getApplication();
		app.contacts = new ArrayList<Contact>(Arrays.asList(contact));
		// Keyed by the MD5 of +86 followed by qiang's phone, so that phone leads to this contact.
		app.getContactMap().put(Md5Utils.md5("+86" + qiang.phone), contact);
		signIn(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_friend).performClick();
		idleUntil(() -> rows(list(main)) == 2);

		// The title's left button asks for confirmation in a dialog, and confirming starts the
		// automatic remarks.
		main.findViewById(R.id.layout_title_left).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_btn).performClick();
		idleUntil(() -> "强哥".equals(remarkOf(me, qiang)));

		// 小红's phone is in no contact, so 小红 gets no remark. The app's own remark store also holds
		// 强哥, and the toast counts one friend.
		assertEquals(null, remarkOf(me, hong));
		assertEquals("强哥", app.getRemark(qiang.id, null));
		idleUntil(() -> "已为1位好友自动备注".equals(toast()));
	}

	private static String remarkOf(Account me, Account friend) {
		synchronized (state()) {
			return me.remarks.get(friend.id);
		}
	}
}
