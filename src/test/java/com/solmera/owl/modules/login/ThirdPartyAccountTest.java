package com.solmera.owl.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.entity.Contact;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.FriendRequest;
import com.tencent.weibo.sdk.android.StandInAccounts;
import com.tencent.weibo.sdk.android.component.Authorize;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "new friends / identity" screen against the server stand-in: the phone book's people with
 * their relation to the user (invite by SMS, ask in the app, accept), the scan and search requests,
 * the search across the lists, and the identity percentage from what is bound.
 */
public class ThirdPartyAccountTest extends LoginTestSupport {

	/**
	 * Controller of the screen that open started; it stays null in a test that never calls open,
	 * and closeTheScreen then does nothing.
	 */
	private ActivityController<ThirdPartyAccountActivity> opened;

	/** The screen's managers are shared; its onDestroy lets the next screen load afresh. */
	@After
	public void closeTheScreen() {
		if (opened != null) {
			opened.pause().stop().destroy();
		}
	}

	/**
	 * Builds a phone book entry with a single number, held in a mutable list.
	 */
	private static Contact contact(String id, String name, String pinyin, String phone) {
		Contact c = new Contact();
		c.id = id;
		c.name = name;
		c.pinyin = pinyin;
		c.phones = new ArrayList<String>(Arrays.asList(phone));
		return c;
	}

	private static FriendRequest request(Account from, Account to, int type) {
		FriendRequest r = new FriendRequest();
		r.id = state().nextId();
		r.fromId = from.id;
		r.toId = to.id;
		r.type = type;
		r.time = state().now();
		state().friendRequests.add(r);
		return r;
	}

	private static boolean pending(Account from, Account to) {
		synchronized (state()) {
			for (FriendRequest r : state().friendRequests) {
				if (r.fromId == from.id && r.toId == to.id && r.state == 0) {
					return true;
				}
			}
			return false;
		}
	}

	/** Logs the account in and opens the screen, with the contacts as the phone's book. */
	private ThirdPartyAccountActivity open(Account me, Contact... contacts) {
		Application app = (Application) RuntimeEnvironment.getApplication();
		// Each test passes its own contacts, and the screen's phone group is built from this list.
		app.contacts = new ArrayList<Contact>(Arrays.asList(contacts));
		AppPrefs.setUserId(me.id, app);
		AppPrefs.setToken(state().issueToken(me), app);
		opened = Robolectric.buildActivity(ThirdPartyAccountActivity.class).setup();
		ThirdPartyAccountActivity activity = opened.get();
		// Idles the main looper until the container shows. The tests read the managers' entries as
		// soon as open returns.
		idleUntil(() -> activity.mContainer.getVisibility() == View.VISIBLE);
		View decor = activity.getWindow().getDecorView();
		// Gives the window a fixed 480 by 800 size and lays it out, so the views under it have
		// bounds before rows are built or clicked.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		return activity;
	}

	/** The phone group's row of the contact, as the list draws it. */
	private static View phoneRow(ThirdPartyAccountActivity activity, String name) {
		// The index found here is passed to getChildView for group 0, so the manager's data order
		// has to match the order of the phone group's children.
		ThirdPartyPhoneManager phones = ThirdPartyPhoneManager.getInstance(activity);
		for (int i = 0; i < phones.getDataSize(); i++) {
			if (name.equals(phones.getData().get(i).getThirdPartyNickName())) {
				// A fresh row, with no view to reuse, bound to that entry. Clicking inside it acts
				// on the entry, as the later status checks show.
				return activity.getExpandableAdapter().getChildView(0, i, false, null, activity.mExpandListView);
			}
		}
		throw new AssertionError("no row for " + name);
	}

	/**
	 * Reads the status from the manager's entry rather than from a row, so a change shows without
	 * redrawing anything.
	 */
	private static int status(ThirdPartyAccountActivity activity, String name) {
		for (ThirdPartyAccountInfo info : ThirdPartyPhoneManager.getInstance(activity).getData()) {
			if (name.equals(info.getThirdPartyNickName())) {
				return info.getStatus();
			}
		}
		throw new AssertionError("no entry for " + name);
	}

	@Test
	public void thePhoneBookInvitesAsksAndAccepts() {
		Account me = newAccount("13700000070", "pw70", "主人");
		Account friend = newAccount("13700000071", "pw71", "老朋友");
		Account asking = newAccount("13700000072", "pw72", "小刚");
		Account stranger = newAccount("13700000073", "pw73", "赵六");
		state().makeFriends(me, friend);
		request(asking, me, 3);
		ThirdPartyAccountActivity activity = open(me,
				contact("1", "老朋友", "laopengyou", "13700000071"),
				contact("2", "小刚", "xiaogang", "13700000072"),
				contact("3", "赵六", "zhaoliu", "13700000073"),
				contact("4", "王五", "wangwu", "13911112222"));

		// With only a phone bound, the identity percentage reads 40.
		assertEquals("40", ((TextView) activity.findViewById(R.id.third_party_identi_progress_tv)).getText().toString());
		// The statuses this test pins are 1 for a friend, 0 for someone whose request is waiting,
		// and 3 both for an account that is not a friend and for a number with no account. After a
		// click, an invite moves to 4, an ask to 2 and an accept to 1.
		assertEquals(1, status(activity, "老朋友"));
		assertEquals(0, status(activity, "小刚"));
		assertEquals(3, status(activity, "赵六"));
		assertEquals(3, status(activity, "王五"));

		phoneRow(activity, "王五").findViewById(R.id.third_party_phone_status_layout).performClick();
		idleUntil(() -> status(activity, "王五") == 4);
		assertTrue(me.smsInvites.containsKey("13911112222"));
		assertEquals("invite", state().lastSms("13911112222").purpose);

		// Asking 赵六 leaves a pending request from me to the stranger.
		phoneRow(activity, "赵六").findViewById(R.id.third_party_phone_status_layout).performClick();
		idleUntil(() -> status(activity, "赵六") == 2);
		assertTrue(pending(me, stranger));

		phoneRow(activity, "小刚").findViewById(R.id.third_party_phone_status_layout).performClick();
		idleUntil(() -> status(activity, "小刚") == 1);
		assertTrue(me.friends.contains(asking.id));
		// the friends list and the games tab are told of the new friend
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.solmera.owl.broadcase.ACCEPT_NEW_FRIEND".equals(i.getAction())));
	}

	@Test
	public void scanAndSearchRequestsAreListedIgnoredAndSearched() {
		Account me = newAccount("13700000080", "pw80", "主人二");
		Account scanner = newAccount("13700000081", "pw81", "扫码小王");
		Account searcher = newAccount("13700000082", "pw82", "搜索小李");
		// Kept so that its state can be checked after it is ignored.
		FriendRequest scan = request(scanner, me, 2);
		request(searcher, me, 1);
		ThirdPartyAccountActivity activity = open(me, contact("1", "小王同学", "xiaowang", "13911110000"));
		ListView requests = (ListView) activity.findViewById(R.id.third_party_scan_search_listview);
		// One row per request, with the scan request's row first.
		assertEquals(2, requests.getAdapter().getCount());

		View scanRow = requests.getAdapter().getView(0, null, requests);
		assertEquals("扫码小王", ((TextView) scanRow.findViewById(R.id.xy_nickname_tv)).getText().toString());
		assertEquals("来自扫一扫", ((TextView) scanRow.findViewById(R.id.third_party_from_where_tv)).getText().toString());
		scanRow.findViewById(R.id.third_party_ignore).performClick();
		idleUntil(() -> scan.state == 2 && requests.getAdapter().getCount() == 1);

		// Searching for 小 starts ThirdPartySearchActivity. The intent it was started with is used
		// to build that screen.
		activity.mSearchEditText.setText("小");
		activity.mSearchButton.performClick();
		Intent open = nextStarted(activity);
		ThirdPartySearchActivity search = Robolectric.buildActivity(ThirdPartySearchActivity.class, open).setup().get();
		ListView found = (ListView) search.findViewById(R.id.third_party_search_list);
		// Two hits: the request from 搜索小李 and the contact 小王同学. 扫码小王 also contains 小, but its
		// request was ignored and it is not listed.
		assertEquals(2, found.getAdapter().getCount());
		View first = found.getAdapter().getView(0, null, found);
		assertEquals("搜索小李", ((TextView) first.findViewById(R.id.xy_nickname_tv)).getText().toString());
		View second = found.getAdapter().getView(1, null, found);
		assertEquals("小王同学", ((TextView) second.findViewById(R.id.third_party_phone_display_name_tv)).getText().toString());
	}

	@Test
	public void theIdentityPercentageCountsPhoneFortyAndTencentThirty() {
		Account me = newAccount("13700000090", "pw90", "绑了QQ");
		// Setting qq binds a Tencent identity, so 40 for the phone plus 30 for Tencent gives 70.
		me.qq = "QQOPENIDIDENTITY90";
		ThirdPartyAccountActivity activity = open(me);

		assertEquals("70", ((TextView) activity.findViewById(R.id.third_party_identi_progress_tv)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.third_party_identi_layout).getVisibility());
	}

	@Test
	public void theTencentGroupBindsThenAsksOwlUsersAndInvitesTheOthers() {
		// The openid for this run; after binding, the account's qq is expected to equal it.
		System.setProperty("owl.tencent.openid", "D4E5F60718293A4B5C6D7E8F90A1B2C3");
		Account me = newAccount("13700000075", "pw75", "腾讯用户");
		Account owlUser;
		// This account is made and filled under the state's lock. Its qq ties it to one of the
		// Tencent friends, whose entry must carry this account's id.
		synchronized (state()) {
			owlUser = state().newAccount();
			owlUser.qq = "C3D4E5F60718293A4B5C6D7E8F90A1B2";
			owlUser.nickname = "孙的号";
			owlUser.verified = true;
		}
		ThirdPartyAccountActivity activity = open(me);
		// The flat position of the second group's header: the list's header views, then the phone
		// group's row. The phone group has no children here, because open is given no contacts.
		int tencentGroup = activity.mExpandListView.getHeaderViewsCount() + 1;
		// The first click, made before anything is bound, starts the Tencent sign-in.
		activity.mExpandListView.performItemClick(null, tencentGroup, 1);
		Intent auth = nextStarted(activity);
		// Authorize is run with the intent that was started, and the screen then gets RESULT_OK
		// back for it.
		Robolectric.buildActivity(Authorize.class, auth).setup();
		shadowOf(activity).receiveResult(auth, Activity.RESULT_OK, null);
		TextView identity = (TextView) activity.findViewById(R.id.third_party_identi_progress_tv);
		// Binding raises the percentage from 40 to 70.
		idleUntil(() -> "70".equals(identity.getText().toString()));
		assertEquals("D4E5F60718293A4B5C6D7E8F90A1B2C3", me.qq);

		// The group is clicked again now that it is bound, and this loads the Tencent friends into
		// the manager.
		activity.mExpandListView.performItemClick(null, tencentGroup, 1);
		ThirdPartyTencentManager tencent = ThirdPartyTencentManager.getInstance(activity);
		idleUntil(() -> activity.mIsInitDone && tencent.getDataSize() == 3);
		int sun = -1;
		int he = -1;
		// Finds the rows by nickname. A name that is not found leaves -1, and get(-1) then fails
		// the test.
		for (int i = 0; i < tencent.getDataSize(); i++) {
			String nick = tencent.getData().get(i).getThirdPartyNickName();
			sun = nick.equals("孙悟") ? i : sun;
			he = nick.equals("何小鸮") ? i : he;
		}
		// 孙悟 is the Tencent nickname; the entry is tied to owlUser by user id, even though
		// owlUser's own nickname is different.
		assertEquals(String.valueOf(owlUser.id), tencent.getData().get(sun).getUserID());

		ThirdPartyAccountInfo sunInfo = tencent.getData().get(sun);
		ThirdPartyAccountInfo heInfo = tencent.getData().get(he);
		// Group 1 is the Tencent group. Clicking the Owl user's status asks them, which leaves a
		// pending request.
		activity.getExpandableAdapter().getChildView(1, sun, false, null, activity.mExpandListView)
				.findViewById(R.id.third_party_status_layout).performClick();
		idleUntil(() -> sunInfo.getStatus() == 2);
		assertTrue(pending(me, owlUser));
		// Clicking 何小鸮's status sets it to 4, and the last post that StandInAccounts recorded
		// starts with a mention of that friend.
		activity.getExpandableAdapter().getChildView(1, he, false, null, activity.mExpandListView)
				.findViewById(R.id.third_party_status_layout).performClick();
		idleUntil(() -> heInfo.getStatus() == 4);
		String post = StandInAccounts.posts().get(StandInAccounts.posts().size() - 1).optString("text");
		assertTrue(post.startsWith("@owl_qq_he "));
	}
}
