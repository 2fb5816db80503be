package com.solmera.owl.modules.main.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.inside.listitem.CommentItem;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Comment;
import com.solmera.stubs.server.Model.Topic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class InsideFragmentTest extends CircleTestBase {

	/** My friends' topics and mine, newest first, a page at a time, and the unread count. */
	@Test
	public void feedShowsTopicsPagesAndUnreadCount() {
		// Visible topics: 10 old, mine, and the played one, 12 in all; the stranger isn't a
		// friend, so his topic must never show.
		Account me = newUser("圈甲");
		Account friend = newUser("圈乙", me);
		Account stranger = newUser("圈丙");
		for (int i = 0; i < 10; i++) {
			topic(friend, "旧话题" + i);
		}
		Topic mine = topic(me, "我的话题");
		comment(mine, friend, "写得好");
		Topic played = topic(friend, "星星农场真好玩");
		played.packageName = "com.owlgames.starfarm";
		played.likes.add(me.id);
		comment(played, me, "我也在玩");
		topic(stranger, "看不到的话题");
		login(me);

		MainActivity activity = openCircle();
		InsideFragment circle = circle(activity);
		// The first page holds 10 of the 12, and the newest visible topic comes first.
		assertEquals(10, circle.topics.size());
		assertEquals("星星农场真好玩", circle.topics.get(0).content);
		View row = row(circle.listView.getRefreshableView(), circle.items.get(0));
		// The game name shown comes from the topic's packageName.
		assertEquals("星星农场", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertEquals("圈甲 赞过", ((TextView) row.findViewById(R.id.tex_liker_info)).getText().toString());
		// items[1] is the played topic's comment item, since comment items follow their topic's
		// row.
		assertEquals("圈甲：我也在玩", ((CommentItem) circle.items.get(1)).getComment().getSpanComment(activity)
				.toString());
		TextView unread = (TextView) activity.findViewById(R.id.inside_unread_tip);
		idleUntil(() -> unread.getVisibility() == View.VISIBLE);
		// Only the friend's comment on my topic counts; my own comment on the friend's topic does
		// not.
		assertEquals("1条新评论，点击查看", unread.getText().toString());

		// pulled down at its top, the feed starts again with what is new
		topic(friend, "刚发的话题");
		circle.listView.getRefreshableView().setSelection(0);
		idle();
		// The drag from 50 down to 400 at the top reloads from the first page; 13 visible topics,
		// still one page of 10.
		drag(circle.listView, 50, 400);
		idleUntil(() -> "刚发的话题".equals(circle.topics.get(0).content));
		assertEquals(10, circle.topics.size());

		// the end of the list loads the rest: three more, and no page after
		ListView list = circle.listView.getRefreshableView();
		// Selecting the last row loads the next page: 13 − 10 = 3 more. isEnd then marks that no
		// page follows.
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> circle.topics.size() == 13);
		assertTrue(circle.isEnd);
		assertFalse(circle.topics.stream().anyMatch(t -> t.content.equals("看不到的话题")));
	}

	/** Like a topic, comment on it (not with nothing), answer a comment. */
	@Test
	public void likeCommentAndReplyInPlace() {
		Account me = newUser("赞甲");
		Account friend = newUser("赞乙", me);
		Topic topic = topic(friend, "周末一起玩");
		Comment theirs = comment(topic, friend, "谁来");
		login(me);
		MainActivity activity = openCircle();
		InsideFragment circle = circle(activity);
		ListView list = circle.listView.getRefreshableView();

		// layout_enter opens the row's popup, and popupView reads a view from the latest popup
		// window.
		row(list, circle.items.get(0)).findViewById(R.id.layout_enter).performClick();
		popupView(R.id.layout_love).performClick();
		idleUntil(() -> circle.topics.get(0).isLike);
		assertTrue(topic.likes.contains(me.id));
		assertEquals("赞甲 赞过", ((TextView) row(list, circle.items.get(0)).findViewById(R.id.tex_liker_info))
				.getText().toString());

		row(list, circle.items.get(0)).findViewById(R.id.layout_enter).performClick();
		popupView(R.id.layout_comment).performClick();
		assertEquals(View.VISIBLE, circle.commentParent.getVisibility());
		activity.findViewById(R.id.comment_view).performClick();
		// An empty comment is refused with this toast, and nothing is sent.
		assertEquals("请输入内容", latestToast());
		circle.commentEdit.setText("我来");
		activity.findViewById(R.id.comment_view).performClick();
		idleUntil(() -> circle.topics.get(0).comments.size() == 2);
		assertEquals("赞甲：我来", circle.topics.get(0).comments.get(1).getSpanComment(activity).toString());
		// The topic row is items[0] and its two comments are items[1] and items[2], so the new
		// comment sits at index 2.
		assertTrue(circle.items.get(2) instanceof CommentItem);

		row(list, circle.items.get(1)).performClick();
		// Tapping a comment turns the next send into a reply to its owner, shown as the hint.
		assertEquals("@赞乙", circle.commentEdit.getHint().toString());
		circle.commentEdit.setText("等我");
		activity.findViewById(R.id.comment_view).performClick();
		idleUntil(() -> circle.topics.get(0).comments.size() == 3);
		Comment reply = topic.comments.get(2);
		// The reply's destId is the id of the owner of the comment it answers.
		assertEquals(theirs.ownerId, reply.destId);
		assertEquals("赞甲回复赞乙：等我", circle.topics.get(0).comments.get(2).getSpanComment(activity).toString());
		assertEquals(3, topic.comments.size());
	}

	/** My topic goes only once the delete is confirmed; my comment after its menu. */
	@Test
	public void deleteTopicAndCommentAfterConfirming() {
		Account me = newUser("删甲");
		Account friend = newUser("删乙", me);
		Topic theirs = topic(friend, "别删我");
		comment(theirs, me, "我的评论");
		Topic mine = topic(me, "要删的话题");
		login(me);
		MainActivity activity = openCircle();
		InsideFragment circle = circle(activity);
		ListView list = circle.listView.getRefreshableView();

		row(list, circle.items.get(0)).findViewById(R.id.topic_delete).performClick();
		// Cancel leaves my topic on the server and both topics in the feed.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel_btn).performClick();
		idle();
		assertTrue(state().topics.contains(mine));
		// The feed holds two topics: mine, the newest, and the friend's.
		assertEquals(2, circle.topics.size());

		row(list, circle.items.get(0)).findViewById(R.id.topic_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_btn).performClick();
		idleUntil(() -> circle.topics.size() == 1);
		assertFalse(state().topics.contains(mine));
		assertEquals("别删我", circle.topics.get(0).content);

		CommentItem comment = (CommentItem) circle.items.get(1);
		row(list, comment).performClick();
		// The comment's menu is a dialog; the view with id 20 is the entry this test clicks to
		// delete.
		ShadowDialog.getLatestDialog().findViewById(20).performClick();
		idleUntil(() -> !circle.items.contains(comment));
		assertTrue(theirs.comments.isEmpty());
	}

	/** A view of the row's like/comment popup. */
	static View popupView(int id) {
		// The popup is read from the application shadow's latest popup window, not from the
		// activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}
}
