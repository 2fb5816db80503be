/*
 * Opens a friend's topic from the circle feed and checks its details screen: the image shows, the
 * comment loads, a like reaches that comment, and a reply is stored against the comment's owner.
 * The server objects built by the base helpers are the same objects the server state holds. After
 * each tap the test can therefore assert on `theirs`, `topic` and `me` directly, and it waits with
 * `idleUntil` for the screen's asynchronous loads and posts.
 */
package com.solmera.owl.modules.main.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Comment;
import com.solmera.stubs.server.Model.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TopicDetailsActivityTest extends CircleTestBase {

	/** A topic row opens its details; like a comment there and answer it. */
	@Test
	public void detailsShowCommentsAndTakeLikesAndReplies() {
		Account me = newUser("详甲");
		Account friend = newUser("详乙", me);
		Topic topic = topic(friend, "看我的截图");
		// Gives the topic one image, so that `topicImage` must be visible when the details screen
		// loads.
		topic.images.add(image("d" + topic.id));
		Comment theirs = comment(topic, friend, "自己顶");
		login(me);
		MainActivity main = openCircle();
		InsideFragment circle = circle(main);
		ListView list = circle.listView.getRefreshableView();
		// List positions count the header views, so the first topic row sits at position
		// `getHeaderViewsCount()` and not at 0.
		int position = list.getHeaderViewsCount();
		list.performItemClick(row(list, circle.items.get(0)), position, position);
		Intent intent = nextStarted(main);
		assertEquals(TopicDetailsActivity.class.getName(), intent.getComponent().getClassName());

		TopicDetailsActivity details = Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
		// The comments arrive asynchronously after `setup()`, so the assertions below wait until
		// the one seeded comment is in the list.
		idleUntil(() -> details.comments.size() == 1);
		assertEquals(View.VISIBLE, details.topicImage.getVisibility());
		assertEquals("自己顶", details.comments.get(0).comment);

		ListView comments = ((PullToRefreshListView) details.findViewById(R.id.topic_details_list_view))
				.getRefreshableView();
		// The first row of the details comment list is the friend's comment, the only one the
		// topic has so far.
		View comment = row(comments, 0);
		comment.findViewById(R.id.comment_heart_view).performClick();
		// The heart posts a like and the list comes back with `isLike` set; the server-side
		// comment object must then hold `me.id`.
		idleUntil(() -> details.comments.size() == 1 && details.comments.get(0).isLike);
		assertTrue(theirs.likes.contains(me.id));

		// Tapping reply on that comment sets who the next sent comment answers, so this tap must
		// come before the text is typed and sent.
		comment.findViewById(R.id.comment_reply_view).performClick();
		details.commentEditText.setText("截得好");
		details.findViewById(R.id.comment_view).performClick();
		idleUntil(() -> details.comments.size() == 2);
		assertEquals("截得好", details.comments.get(1).comment);
		// The reply is the topic's second comment, and its `destId` is the owner of the comment it
		// answers, the friend.
		assertEquals(friend.id, topic.comments.get(1).destId);
	}
}
