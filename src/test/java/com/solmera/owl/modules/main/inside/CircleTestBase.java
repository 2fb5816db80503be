package com.solmera.owl.modules.main.inside;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.DrawableRes;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Comment;
import com.solmera.stubs.server.Model.Topic;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The circle's tests: users of their own on the server stand-in (so the feeds of other tests'
 * users stay apart), topics and comments put in its state, the app logged in as one of them.
 */
public abstract class CircleTestBase extends ServerTestBase {

	/**
	 * Creates a verified account and befriends it with each given account; with no friends given,
	 * nothing is added. The account is returned so it can own topics or be logged in.
	 */
	static Account newUser(String nickname, Account... friends) {
		synchronized (state()) {
			Account a = state().newAccount();
			a.nickname = nickname;
			a.verified = true;
			for (Account f : friends) {
				state().makeFriends(a, f);
			}
			return a;
		}
	}

	/**
	 * Writes id, a token the server issued, nickname and icon into AppPrefs; tests call this
	 * before building any activity.
	 */
	static void login(Account a) {
		Context context = RuntimeEnvironment.getApplication();
		AppPrefs.setUserId(a.id, context);
		AppPrefs.setToken(state().issueToken(a), context);
		AppPrefs.setNickname(a.nickname, context);
		AppPrefs.setIcon(a.icon, context);
	}

	/**
	 * The topic's id comes from the state's shared nextId counter, so ids keep growing in creation
	 * order.
	 */
	static Topic topic(Account owner, String content) {
		synchronized (state()) {
			Topic t = new Topic();
			t.id = state().nextId();
			t.ownerId = owner.id;
			t.content = content;
			t.time = state().now();
			state().topics.add(t);
			return t;
		}
	}

	/**
	 * The comment's index comes from the same counter. The comment is returned so a caller can
	 * change it, for example marking it read.
	 */
	static Comment comment(Topic t, Account owner, String content) {
		synchronized (state()) {
			Comment c = new Comment();
			c.index = state().nextId();
			c.ownerId = owner.id;
			c.content = content;
			c.time = state().now();
			t.comments.add(c);
			return c;
		}
	}

	/** A photo of a topic on the server, 60x40: its file names "dir,middle,small,big". */
	static String image(String dir) {
		// Draws a blank 60x40 RGB PNG in memory; writing to a byte array is not expected to fail,
		// so an IOException fails the test.
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40,
					java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// The same bytes go under three names; for example, image("b7") stores
		// /owlUserRes/themeImage/b7/b_1.png and two siblings, then returns
		// "b7,m_1.png,s_1.png,b_1.png".
		for (String name : new String[] { "m_1.png", "s_1.png", "b_1.png" }) {
			state().files.put("/owlUserRes/themeImage/" + dir + "/" + name, png.toByteArray());
		}
		return dir + ",m_1.png,s_1.png,b_1.png";
	}

	/** The main screen on its circle tab, with the first page of the feed shown (not empty). */
	static MainActivity openCircle() {
		// a phone's screen is touched: lists show their first row, not a selection
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.radio_inside).performClick();
		// Waits for both the fragment and a non-empty feed, so the caller must first create at
		// least one topic the user can see.
		idleUntil(() -> circle(activity) != null && !circle(activity).topics.isEmpty());
		return activity;
	}

	/**
	 * Looked up by the tag "inside"; this is null until the circle tab has been shown.
	 */
	static InsideFragment circle(MainActivity activity) {
		return (InsideFragment) activity.getSupportFragmentManager().findFragmentByTag("inside");
	}

	/** The list's row showing item, scrolled to the top. */
	static View row(ListView list, Object item) {
		// Items are matched by identity. After setSelection and a layout pass, the child index is
		// position minus first visible; for example, position 5 with the first visible row at 5
		// gives child 0.
		for (int position = 0; position < list.getCount(); position++) {
			if (list.getItemAtPosition(position) == item) {
				list.setSelection(position);
				idle();
				return list.getChildAt(position - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row shows " + item);
	}

	/** A finger drawn down (or up) over the view, in ten moves. */
	static void drag(View view, float fromY, float toY) {
		// Events go at x = 100, with moves 10 ms apart in equal steps; from 50 to 400, the y
		// values are 85, 120, … 400, and the up comes at 120 ms.
		long down = SystemClock.uptimeMillis();
		send(view, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			send(view, MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		send(view, MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		idle();
	}

	private static void send(View view, MotionEvent event) {
		view.dispatchTouchEvent(event);
		// MotionEvent.obtain takes events from a pool, so each is recycled once dispatched.
		event.recycle();
	}

	/**
	 * The toast uses a custom view, so its text is read from the toast_text view rather than from
	 * the toast.
	 */
	static String latestToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(DrawableRes.toast_text)).getText()
				.toString();
	}
}
