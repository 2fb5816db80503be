/*
 * Two circle screens reached from the main screen. In the first, a topic carrying a 60x40 image is
 * opened big, the test waits for it to load, and a tap closes it. In the second, a shake record is
 * added to the server state, the shake list opens from the circle, and its only row opens the
 * other user's profile with their id and nickname.
 */
package com.solmera.owl.modules.main.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solmera.owl.R;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Shake;
import com.solmera.stubs.server.Model.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BigImageAndShakeTest extends CircleTestBase {

	/** A topic's image opens big, and a tap closes it. */
	@Test
	public void topicImageOpensBig() {
		Account me = newUser("图甲");
		Topic topic = topic(me, "看图");
		// image() stores the picture's files under the directory "b" plus the topic id, and the
		// returned name list is attached to the topic.
		topic.images.add(image("b" + topic.id));
		login(me);
		MainActivity main = openCircle();
		InsideFragment circle = circle(main);
		// row() scrolls the first feed item into view before its image is clicked, since only
		// laid-out rows have child views.
		row(circle.listView.getRefreshableView(), circle.items.get(0)).findViewById(R.id.image_src).performClick();
		Intent intent = nextStarted(main);
		assertEquals(ShowBigImageActivity.class.getName(), intent.getComponent().getClassName());
		// The big URL is built from that directory and the b_1.png name; the width 60 matches the
		// PNG that image() draws.
		assertTrue(intent.getStringExtra("url_big").endsWith("/themeImage/b" + topic.id + "/b_1.png"));
		assertEquals(60, intent.getIntExtra("width", 0));

		ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class, intent).setup().get();
		View progress = big.findViewById(R.id.big_image_progress);
		// The image loads asynchronously, so the test waits for both the spinner to hide and a
		// drawable to be set.
		idleUntil(() -> progress.getVisibility() == View.GONE
				&& ((android.widget.ImageView) big.findViewById(R.id.big_image)).getDrawable() != null);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap, which finishes the activity.
		big.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		big.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		assertTrue(big.isFinishing());
	}

	/** The users I shook with, from the feed; one opens his profile. */
	@Test
	public void shakeListOpensAProfile() {
		Account me = newUser("摇甲");
		Account other = newUser("摇乙");
		topic(me, "摇一摇");
		synchronized (state()) {
			Shake shake = new Shake();
			shake.userId = me.id;
			shake.otherId = other.id;
			// Shakes are timed with nowSeconds, while topics and comments use now.
			shake.time = state().nowSeconds();
			state().shakes.add(shake);
		}
		login(me);
		MainActivity main = openCircle();
		main.findViewById(R.id.inside_shake_entry).performClick();
		Intent intent = nextStarted(main);
		SnakeListActivity shakes = Robolectric.buildActivity(SnakeListActivity.class, intent).setup().get();
		// The list loads asynchronously; exactly one entry is expected, the shake added above.
		idleUntil(() -> shakes.snakeList.size() == 1);
		ListView list = (ListView) shakes.findViewById(R.id.snake_list);
		// The click goes through the list's item listener with a freshly built row 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent profile = nextStarted(shakes);
		assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(other.id, profile.getIntExtra("userID", 0));
		assertEquals("摇乙", profile.getStringExtra("nickname"));
	}
}
