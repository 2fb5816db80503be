package com.solmera.owl.modules.main.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.util.XorCipher;
import com.solmera.owl.R;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.FriendRequest;

import jim.h.common.android.lib.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a friend: FriendActivity, the search screen and the QR scan. */
public class FriendActivityTest extends FriendsTestBase {

	/**
	 * Returns the request from one account to the other that is still in state 0, or null. It
	 * walks the shared list under the state's lock, and the tests poll it.
	 */
	private static FriendRequest request(Account from, Account to) {
		synchronized (state()) {
			for (FriendRequest r : state().friendRequests) {
				if (r.fromId == from.id && r.toId == to.id && r.state == 0) {
					return r;
				}
			}
			return null;
		}
	}

	@Test
	public void searchedUserIsAskedWithTheAddButton() {
		Account me = newAccount("我", 1);
		Account found = newAccount("找得到" + me.id, 2);
		signIn(me);
		FriendActivity add = Robolectric.buildActivity(FriendActivity.class).setup().get();
		// The screen shows the signed-in account's id.
		assertEquals(String.valueOf(me.id), ((TextView) add.findViewById(R.id.user_id_tv)).getText().toString());

		add.findViewById(R.id.friend_search_view).performClick();
		// The click starts the search screen at once, so the intent is read without idling and is
		// then used to build that screen.
		Intent next = shadowOf(add).getNextStartedActivity();
		SearchFriendResultActivity search = Robolectric.buildActivity(SearchFriendResultActivity.class, next).setup().get();
		((EditText) search.findViewById(R.id.mFriendSearchTxt)).setText(found.nickname);
		search.findViewById(R.id.beginSearch).performClick();
		ListView results = (ListView) search.findViewById(R.id.search_result_list);
		idleUntil(() -> rows(results) == 1);
		assertEquals(found.nickname, rowTexts(results, R.id.user_name).get(0));

		// A fresh row from the adapter; its add button sends the request.
		results.getAdapter().getView(0, null, results).findViewById(R.id.add_friend_btn).performClick();
		idleUntil(() -> request(me, found) != null);
		assertEquals(1, request(me, found).type);
		// Once the request is sent, the row shows an already-added tip and hides its add button.
		idleUntil(() -> rowTexts(results, R.id.already_added_tip).get(0).length() > 0);
		assertEquals(View.GONE, results.getAdapter().getView(0, null, results).findViewById(R.id.add_friend_btn)
				.getVisibility());
	}

	@Test
	public void scannedCardIsAskedAfterConfirming() {
		Account me = newAccount("我", 1);
		Account card = newAccount("扫到我", 2);
		signIn(me);
		FriendActivity add = Robolectric.buildActivity(FriendActivity.class).setup().get();

		add.findViewById(R.id.friend_import_view).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
		// The import view opens the QR scanner and waits for its result.
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// what the scanner reads off the friend's QR card (see ScanTest for the scanner itself)
		String text = XorCipher.xorString(card.id + "_" + 1700000000L, 95) + "_" + card.nickname;
		// Delivers the scan to FriendActivity, which asks before it sends anything; the question
		// names the card's nickname.
		shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));

		android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("加扫到我为好友？", ((TextView) confirm.findViewById(R.id.input_body)).getText().toString());
		confirm.findViewById(R.id.confirm_btn).performClick();
		idleUntil(() -> request(me, card) != null);
		// A confirmed scan sends a type 2 request and then shows a toast.
		assertEquals(2, request(me, card).type);
		idleUntil(() -> "好友请求已发送".equals(toast()));

		// a code that is not a friend card asks nothing
		for (String other : new String[] { "http://example.com/app", "a_b" }) {
			shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", other));
			// The latest dialog is still the confirm dialog, so neither the link nor the two-part
			// text opened a new question.
			assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void theFirstScreensTextIsSearchedAndARefusedSearchUnlocksTheField() {
		Account me = newAccount("我", 1);
		Account found = newAccount("搜得到" + me.id, 2);
		signIn(me);
		// searchText in the starting intent makes the screen search without a click.
		Intent typed = new Intent().putExtra("searchText", found.nickname);
		SearchFriendResultActivity search = Robolectric.buildActivity(SearchFriendResultActivity.class, typed).setup().get();
		ListView results = (ListView) search.findViewById(R.id.search_result_list);
		idleUntil(() -> rows(results) == 1);
		assertEquals(found.nickname, rowTexts(results, R.id.user_name).get(0));

		EditText field = (EditText) search.findViewById(R.id.mFriendSearchTxt);
		// A single space. After that search ends, the field is enabled again and the loading tip
		// is hidden.
		field.setText(" ");
		search.findViewById(R.id.beginSearch).performClick();
		idleUntil(() -> field.isEnabled());
		assertEquals(View.GONE, search.findViewById(R.id.loading_tip).getVisibility());
	}
}
