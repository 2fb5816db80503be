/*
 * Checks the list of the user's own game comments. Each row joins the comment with the replies to
 * it, opening the list marks those replies read on the server, and tapping a row opens the
 * comment's game. A second test gives the screen's callback a reply that carries no list, to see
 * that the empty view is shown.
 */
package com.solmera.owl.modules.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.entity.MyCommentListEntity;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Comment;
import com.solmera.stubs.server.Model.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My comments on games, each opening its game. */
public class MyCommentsTest extends MoreTestSupport {

	@Test
	public void myGameCommentsAreListedWithTheirRepliesAndOpenTheirGame() {
		Account friend = newAccount("小红");
		Account me = signIn("小鹿");
		// `reply` is declared outside the lock so the test can check its `read` flag after the
		// screen has loaded.
		Comment reply = new Comment();
		synchronized (state()) {
			Topic mine = new Topic();
			mine.ownerId = me.id;
			mine.packageName = "com.owlgames.tankwar";
			mine.content = "坦克好玩";
			mine.time = state().now();
			reply.ownerId = friend.id;
			reply.content = "一起来";
			mine.comments.add(reply);
			state().topics.add(mine);
		}
		MoreMyCommentActivity screen = Robolectric.buildActivity(MoreMyCommentActivity.class).setup().get();
		ListView list = screen.commentListView.getRefreshableView();
		// The test waits both for the adapter to have data and for the list to have laid out child
		// views, because the row is read from a child view.
		idleUntil(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);

		assertEquals(1, screen.comments.size());
		// The last child is taken because headers may come before the single comment row.
		TextView row = (TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.comment_content);
		// The row text is the comment, a line break, then "nickname: reply", as in "坦克好玩\n小红:
		// 一起来".
		assertEquals("坦克好玩\n小红: 一起来", row.getText().toString());
		assertTrue(reply.read);
		list.getChildAt(list.getChildCount() - 1).performClick();
		Intent game = nextStarted(screen);
		assertEquals(GameDetailAc.class.getName(), game.getComponent().getClassName());
		assertEquals("com.owlgames.tankwar", game.getStringExtra("packageName"));
	}

	@Test
	public void aReplyWithoutACommentListShowsTheEmptyView() {
		signIn("小鹿");
		MoreMyCommentActivity screen = Robolectric.buildActivity(MoreMyCommentActivity.class).setup().get();
		// Lets the screen's own first load finish first, so that its answer cannot arrive after
		// the hand-built reply and overwrite the result.
		idle();
		// `ok` is 1 but no comment list is set, the case the callback must turn into an empty list
		// with the empty view shown.
		MyCommentListEntity none = new MyCommentListEntity();
		none.ok = 1;

		new MyCommentListCallback(screen).handleCommentList(none);

		assertEquals(0, screen.comments.size());
		assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
	}
}
