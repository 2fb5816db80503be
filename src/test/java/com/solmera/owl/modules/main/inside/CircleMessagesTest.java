/*
 * Checks the circle's comment notices. In the first test, two unread comments on my topic set the
 * unread count, and tapping the count opens the unread list, which clears the count and marks both
 * comments read on the server. In the second test, the message screen shows the new comment first,
 * a pull up appends the older read one, and the clear button empties the list and marks both
 * comments cleared.
 */
package com.solmera.owl.modules.main.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.inside.listitem.NewCommentItem;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class CircleMessagesTest extends CircleTestBase {

	/** The feed's count opens the unread comments, which then are read. */
	@Test
	public void unreadCommentsOpenFromTheFeedsCount() {
		Account me = newUser("读甲");
		Account friend = newUser("读乙", me);
		Topic mine = topic(me, "有人吗");
		comment(mine, friend, "我在");
		comment(mine, friend, "还在");
		login(me);
		MainActivity main = openCircle();
		// Both comments come from a friend on my own topic, so the count stored in AppPrefs
		// reaches 2 once the feed has loaded.
		idleUntil(() -> AppPrefs.getUnreadNum(main) == 2);
		main.findViewById(R.id.inside_unread_tip).performClick();
		Intent intent = nextStarted(main);
		assertEquals(UnReadMessageActivity.class.getName(), intent.getComponent().getClassName());

		UnReadMessageActivity unread = Robolectric.buildActivity(UnReadMessageActivity.class, intent).setup().get();
		// The count is already 0 right after setup, before the list's own request returns.
		assertEquals(0, AppPrefs.getUnreadNum(unread));
		idleUntil(() -> !unread.items.isEmpty());
		// The second item is a NewCommentItem, and by then the server has flagged both comments
		// read.
		assertTrue(unread.items.get(1) instanceof NewCommentItem);
		assertTrue(mine.comments.get(0).read && mine.comments.get(1).read);
	}

	/** New comments on top, older ones appended on a pull up, and all cleared. */
	@Test
	public void messagesComeNewestFirstAndClear() {
		Account me = newUser("消甲");
		Account friend = newUser("消乙", me);
		Topic mine = topic(me, "晒一下");
		// Marked read before login, so only the comment added after opening the circle counts as
		// new.
		comment(mine, friend, "旧评论").read = true;
		login(me);
		MainActivity main = openCircle();
		comment(mine, friend, "新评论");
		main.findViewById(R.id.layout_title_left).performClick();
		IntentForResult toMessages = shadowOf(main).getNextStartedActivityForResult();
		OfflineMessageActivity messages = Robolectric.buildActivity(OfflineMessageActivity.class,
				toMessages.intent).setup().get();
		idleUntil(() -> messages.messages.size() == 1);
		assertEquals("新评论", messages.messages.get(0).comments);
		// The result is RESULT_OK as soon as the messages have loaded.
		assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());

		// Scrolled to the top and laid out first; the drag from 400 up to 50 is then a pull up
		// that fetches the older page.
		messages.listView.getRefreshableView().setSelection(0);
		idle();
		drag(messages.listView, 400, 50);
		// The older comment is appended after the new one, not put in front.
		idleUntil(() -> messages.messages.size() == 2);
		assertEquals("旧评论", messages.messages.get(1).comments);

		messages.findViewById(R.id.layout_title_right).performClick();
		idleUntil(messages.messages::isEmpty);
		assertTrue(mine.comments.get(0).cleared && mine.comments.get(1).cleared);
	}
}
