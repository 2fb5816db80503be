/*
 * Tests the square tab in MainActivity against the test server, with a seeded account signed in by
 * storing its id and a server-issued token in the app's prefs. post() adds a newer gossip directly
 * to the server state, optionally with a copy of a seeded voice file, so that it shows first in
 * the feed. Each test opens the square and waits for the first page, then taps rows through row(),
 * which scrolls before reading a child view. The tests check the requests the server logged and
 * what it stored, including likes, comments, posts and audio files. They also check the intents
 * for each screen opened, and the detail and publish activities are built from those intents.
 */
package com.solmera.owl.modules.main.square;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.entity.SquareDetailCommentListEntiry;
import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.modules.main.game.GameRankingActivity;
import com.solmera.owl.modules.main.inside.NewPublishTopicActivity;
import com.solmera.owl.modules.main.inside.SquareThemeChooseGameActivity;
import com.solmera.owl.modules.main.square.detail.SquareDetailActivity;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Comment;
import com.solmera.stubs.server.Model.Gossip;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The square tab: the feed, liking and playing a post, a post's details, posting to the square. */
public class SquareTest extends ServerTestBase {

	private Account me;
	private MainActivity main;
	private SquareFragment square;

	@Before
	public void signIn() {
		me = state().accountByPhone("13800000003");
		AppPrefs.setUserId(me.id, RuntimeEnvironment.getApplication());
		// With the user id and a token the server issued, the app's requests count as coming from
		// this account.
		AppPrefs.setToken(state().issueToken(me), RuntimeEnvironment.getApplication());
		// A phone's screen is in touch mode, as it is after any tap.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** MainActivity with the square tab shown and its first page in. */
	private void openSquare() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_square).performClick();
		idle();
		square = (SquareFragment) main.getSupportFragmentManager().findFragmentByTag("square");
		// The feed loads asynchronously, so the test waits for at least one post.
		idleUntil(() -> !square.infos.isEmpty());
	}

	/** The row of the post at position i, laid out. */
	private View row(int i) {
		ListView list = square.listView.getRefreshableView();
		// Only visible rows have views, so the row is scrolled into view and laid out before its
		// child is taken. The index subtracts the first visible position from the headers plus i.
		list.setSelection(list.getHeaderViewsCount() + i);
		idle();
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** A post newer than the others, with the seed's voice file when audioLength > 0. */
	private Gossip post(String content, int audioLength) {
		synchronized (state()) {
			Gossip g = new Gossip();
			g.id = state().nextId();
			g.ownerId = state().accountByPhone("13800000002").id;
			g.packageName = "com.owlgames.puzzlecat";
			g.content = content;
			// Stamped 60 seconds ahead of now, the post is newer than every seeded one, so it
			// comes first in the feed.
			g.time = state().nowSeconds() + 60;
			if (audioLength > 0) {
				String voice = null;
				for (Gossip other : state().gossips) {
					// This keeps the first seeded gossip that has a non-empty audio file name.
					voice = voice != null || other.audio.isEmpty() ? voice : other.audio;
				}
				g.audio = "t" + g.id + ".xy";
				g.audioLength = audioLength;
				// The post gets its own file name, "t" + id + ".xy", and a copy of that seeded
				// file's bytes.
				state().files.put("/owlUserRes/gossipAudio/" + g.audio, state().files.get("/owlUserRes/gossipAudio/" + voice));
			}
			state().gossips.add(g);
			return g;
		}
	}

	@Test
	public void feedPagesBySixWithBannerGuideAndTitleButtons() {
		openSquare();
		int total;
		synchronized (state()) {
			total = state().gossips.size();
			assertEquals("0", state().lastRequest("gossip", "getTopicList").str("start"));
			// The first page asks from offset 0 for 6 posts.
			assertEquals("6", state().lastRequest("gossip", "getTopicList").str("count"));
		}
		assertEquals(6, square.infos.size());
		assertEquals(View.VISIBLE, square.adImage.getVisibility());
		// The guide shows 50 ms after the first page; the refresh animation ends by 30 s at the latest.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(GuidePreferences.getFind(main));
		assertEquals(View.GONE, square.refreshImage.getVisibility());

		// The end of the list loads the next page from offset 6.
		ListView list = square.listView.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		// The second page may be short: with 9 posts on the server the feed holds min(9, 12) = 9.
		idleUntil(() -> square.infos.size() == Math.min(total, 12));
		assertEquals("6", state().lastRequest("gossip", "getTopicList").str("start"));

		// The title goes back to the top.
		TextView title = (TextView) main.findViewById(R.id.text_title);
		assertEquals("发现", title.getText().toString());
		// Tapping the title scrolls the feed back to its top.
		title.performClick();
		idle();
		assertEquals(0, list.getFirstVisiblePosition());

		// The banner opens its page.
		square.adImage.performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(state().gossipBanner.url, page.getDataString());

		// Left: the rankings; right: a new post for the square.
		main.findViewById(R.id.layout_title_left).performClick();
		assertEquals(GameRankingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.layout_title_right).performClick();
		Intent publish = shadowOf(main).getNextStartedActivity();
		assertEquals(NewPublishTopicActivity.class.getName(), publish.getComponent().getClassName());
		// PageType 3 opens the publish screen for a post to the square.
		assertEquals(3, publish.getIntExtra("PageType", 0));
	}

	@Test
	public void likeRaisesTheCountOnceAndVoicePlaysThroughSpeex() throws Exception {
		Gossip g = post("听听这个", 1);
		openSquare();
		SquareInfo info = square.infos.get(0);
		assertEquals(g.id, info.topicid);

		row(0).findViewById(R.id.love_tv).performClick();
		// The first tap raises the count to 1 once the server answers.
		idleUntil(() -> info.likeCount == 1);
		row(0).findViewById(R.id.love_tv).performClick();
		// The second tap may still send a request, so the test waits for the server. The server
		// holds one like, and the shown count stays at 1.
		idleUntil(() -> {
			synchronized (state()) {
				return state().lastRequest("gossip", "addLike") != null && g.likes.size() == 1;
			}
		});
		idle();
		assertEquals(1, info.likeCount);
		assertEquals("1", ((TextView) row(0).findViewById(R.id.love_tv)).getText().toString());

		AtomicInteger played = new AtomicInteger();
		// The listener adds up the bytes written to every AudioTrack, which measures what was
		// actually played.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
		View play = row(0).findViewById(R.id.play_lay);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		// When playback ends the row's isPlay flag drops back to 0.
		idleUntil(() -> played.get() > 0 && info.isPlay == 0);
		// 1 s of 8 kHz 16-bit PCM, decoded from the Speex file fetched from the server.
		assertEquals(16000, played.get());
		File local = new File(info.getFilePath());
		// The voice file is cached locally byte for byte as the server stores it.
		assertArrayEquals(state().files.get("/owlUserRes/gossipAudio/" + g.audio), Files.readAllBytes(local.toPath()));
	}

	@Test
	public void detailsShowThePostPageTheCommentsAndSendOne() {
		Gossip g = post("第二关怎么过", 0);
		synchronized (state()) {
			// Twelve comments, each one second later than the one before and all after the post,
			// so they list in this order.
			for (int i = 0; i < 12; i++) {
				Comment c = new Comment();
				c.ownerId = state().accountByPhone("13800000001").id;
				c.content = "评论" + i;
				c.time = g.time + i;
				g.comments.add(c);
			}
		}
		openSquare();
		ListView feed = square.listView.getRefreshableView();
		View first = row(0);
		// The first post sits just after the list's headers, so its position is the header count.
		feed.performItemClick(first, feed.getHeaderViewsCount(), 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SquareDetailActivity.class.getName(), open.getComponent().getClassName());
		SquareDetailActivity detail = Robolectric.buildActivity(SquareDetailActivity.class, open).setup().get();

		// The comments come ten at a time; the end of the list brings the rest.
		ListView comments = (ListView) detail.findViewById(R.id.comment_list);
		idleUntil(() -> comments.getAdapter().getCount() >= 10);
		// Scrolling to the tenth comment loads the next page, which is requested as page "1" and
		// brings the last two.
		comments.setSelection(9);
		idleUntil(() -> comments.getAdapter().getCount() == 12);
		assertEquals("1", state().lastRequest("gossip", "getTopicDetail").str("page"));
		TextView count = (TextView) detail.findViewById(R.id.comment_tv);
		assertEquals("12", count.getText().toString());

		// The send button follows the input; a sent comment is counted and listed last.
		EditText input = (EditText) detail.findViewById(R.id.comment_input);
		View send = detail.findViewById(R.id.send_button);
		// The send button is enabled only while the input holds text.
		assertFalse(send.isEnabled());
		input.setText("跳两次就过了");
		assertTrue(send.isEnabled());
		send.performClick();
		idleUntil(() -> comments.getAdapter().getCount() == 13);
		assertEquals("跳两次就过了", ((SquareDetailCommentListEntiry.Comment) comments.getAdapter().getItem(12)).content);
		assertEquals("13", count.getText().toString());
		assertEquals("", input.getText().toString());
		// After sending, the input is cleared, so the button turns off again.
		assertFalse(send.isEnabled());
		synchronized (state()) {
			assertEquals("跳两次就过了", g.comments.get(12).content);
			assertEquals(me.id, g.comments.get(12).ownerId);
		}

		// Like once: the server's count shows, a second tap sends nothing.
		TextView like = (TextView) detail.findViewById(R.id.love_tv);
		like.performClick();
		idleUntil(() -> "1".contentEquals(like.getText()));
		like.performClick();
		idle();
		synchronized (state()) {
			assertEquals(1, g.likes.size());
		}

		// The author opens the profile, the game (not on this phone) its page.
		detail.findViewById(R.id.user_name).performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(g.ownerId, profile.getIntExtra("userID", 0));
		detail.findViewById(R.id.app_name).performClick();
		Intent game = shadowOf(detail).getNextStartedActivity();
		assertEquals(GameDetailAc.class.getName(), game.getComponent().getClassName());
		assertEquals(g.packageName, game.getStringExtra("packageName"));

		// A row's comment count opens these details with the post too.
		first.findViewById(R.id.comment_tv).performClick();
		Intent fromCount = shadowOf(main).getNextStartedActivity();
		assertEquals(SquareDetailActivity.class.getName(), fromCount.getComponent().getClassName());
		assertEquals(g.content, ((SquareInfo) fromCount.getSerializableExtra("squareinfo")).content);
	}

	@Test
	public void aPostWithAThemeAndAVoiceNoteShowsInTheFeed() throws Exception {
		openSquare();
		main.findViewById(R.id.layout_title_right).performClick();
		NewPublishTopicActivity publish = Robolectric.buildActivity(NewPublishTopicActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		// The theme: jokes ("3"), the third cell of the chooser.
		publish.findViewById(R.id.publish_game).performClick();
		Intent choose = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(SquareThemeChooseGameActivity.class.getName(), choose.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(SquareThemeChooseGameActivity.class, choose).setup().get();
		((GridView) chooser.findViewById(R.id.choose_game_grid)).getChildAt(2).performClick();
		// The chooser's result is delivered to the publish screen by hand, as if it had returned.
		shadowOf(publish).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		// A voice note held for 1.5 s, from a microphone that gives its samples in real time.
		speakIntoTheMicrophone();
		View hold = publish.findViewById(R.id.enter_voice_layout);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The test sleeps in real time because the recording takes samples as they come in, and
		// 1.5 s of them gives a note at least one second long.
		Thread.sleep(1500);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		View voice = publish.findViewById(R.id.play_layout);
		idleUntil(() -> voice.getVisibility() == View.VISIBLE);

		((EditText) publish.findViewById(R.id.publish_content)).setText("讲个笑话");
		publish.findViewById(R.id.layout_title_right).performClick();
		// The publish screen finishes once the server has accepted the post.
		idleUntil(publish::isFinishing);

		// Pulled down, the feed has the post on top with its voice note.
		square.listView.setRefreshing();
		idleUntil(() -> "讲个笑话".equals(square.infos.get(0).content));
		SquareInfo mine = square.infos.get(0);
		// The chosen theme is carried in the post's packageName field as "3".
		assertEquals("3", mine.packageName);
		assertEquals(me.id, mine.ownerID);
		// Only a lower bound is checked, because the recorded length depends on real timing.
		assertTrue(mine.audioLength >= 1);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.play_lay).getVisibility());
		assertTrue(state().files.get("/owlUserRes/gossipAudio/" + mine.audio).length > 0);
	}
}
