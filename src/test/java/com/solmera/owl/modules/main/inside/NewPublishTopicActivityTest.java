/*
 * Tests NewPublishTopicActivity in three page types. The default type shows its first guide, takes
 * friends chosen through a started-for-result chooser, and posts a topic that reminds them. Type 3
 * records a voice note while a view is held, plays it back through AudioTrack, and uploads it with
 * the post. Type 2 posts the game returned by the chooser as a type 3 topic. Chooser results are
 * delivered by hand with receiveResult.
 */
package com.solmera.owl.modules.main.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.FriendInfo;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.modules.main.friend.ChooseFriendImportActivity;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Topic;
import com.solmera.stubs.server.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class NewPublishTopicActivityTest extends CircleTestBase {

	/** Its first guide, friends reminded (@) and the topic they see. */
	@Test
	public void topicRemindsTheFriendsChosen() {
		Account me = newUser("新甲");
		Account friend = newUser("新乙", me);
		login(me);
		NewPublishTopicActivity publish = Robolectric.buildActivity(NewPublishTopicActivity.class).setup().get();
		idle();
		// Opening the page shows the first guide, and the flag is stored.
		assertTrue(GuidePreferences.getPublishTopic1(publish));

		GridView grid = (GridView) publish.findViewById(R.id.publish_friend_grid);
		// The first grid cell opens the friend chooser with request code 4.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		IntentForResult toFriends = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(ChooseFriendImportActivity.class.getName(), toFriends.intent.getComponent().getClassName());
		assertEquals(4, toFriends.requestCode);
		ArrayList<FriendInfo> chosen = new ArrayList<FriendInfo>();
		FriendInfo info = new FriendInfo();
		info.userInfo.userID = friend.id;
		info.userInfo.nickname = friend.nickname;
		chosen.add(info);
		shadowOf(publish).receiveResult(toFriends.intent, Activity.RESULT_OK,
				new Intent().putExtra("chooseFriends", chosen));
		// After the one chosen friend arrives, the grid holds two cells.
		assertEquals(2, grid.getAdapter().getCount());

		publish.contentEdit.setText("快来看");
		publish.findViewById(R.id.layout_title_right).performClick();
		idleUntil(publish::isFinishing);
		// The last topic in the server's list is the one just posted.
		Topic sent = state().topics.get(state().topics.size() - 1);
		assertEquals("快来看", sent.content);
		assertEquals(friend.id, (int) sent.at.get(0));
		// The result intent carries the posted topic back, so its themeID equals the server's id.
		TopicInfo back = shadowOf(publish).getResultIntent().getParcelableExtra("topic");
		assertEquals(sent.id, back.themeID);
	}

	/** A square post's voice note, recorded while held and played back, goes with it. */
	@Test
	public void squarePostCarriesTheVoiceNote() throws InterruptedException {
		speakIntoTheMicrophone();
		AtomicInteger played = new AtomicInteger();
		// Every byte written to any AudioTrack is added up; this is how the test sees that
		// playback happened.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
		login(newUser("声甲"));
		Intent intent = new Intent().putExtra("PageType", 3);
		NewPublishTopicActivity publish = Robolectric.buildActivity(NewPublishTopicActivity.class, intent).setup()
				.get();
		View hold = publish.findViewById(R.id.enter_voice_layout);
		// The popup shows on the down event; the real sleep in between lets the recorder run on
		// the wall clock before the up stops it.
		touch(hold, MotionEvent.ACTION_DOWN);
		assertTrue(publish.recordPopup.isShowing());
		Thread.sleep(1800);
		touch(hold, MotionEvent.ACTION_UP);
		// audioPath is set only once the recording has been saved after the up event.
		idleUntil(() -> publish.audioPath != null);
		assertEquals(View.VISIBLE, publish.playLayout.getVisibility());
		// The play label is the recorded length followed by a space and a double quote.
		assertEquals(publish.audioLength + " \"", publish.playText.getText().toString());

		publish.playLayout.performClick();
		// More than 16000 bytes must reach AudioTrack for playback to count.
		idleUntil(() -> played.get() > 16000);

		publish.contentEdit.setText("听我说");
		publish.findViewById(R.id.layout_title_right).performClick();
		// The server keeps the last request per module and method; the post must carry the text
		// and an audio file part.
		idleUntil(() -> state().lastRequest("gossip", "postTopic") != null);
		Request sent = state().lastRequest("gossip", "postTopic");
		assertEquals("听我说", sent.str("content"));
		assertNotNull(sent.files.get("audio"));
	}

	/** Page type 2: the game chosen is shared with my friends. */
	@Test
	public void shareSendsTheGameChosen() {
		Account me = newUser("分甲");
		login(me);
		NewPublishTopicActivity publish = Robolectric.buildActivity(NewPublishTopicActivity.class,
				new Intent().putExtra("PageType", 2)).setup().get();
		publish.findViewById(R.id.publish_game).performClick();
		IntentForResult toGame = shadowOf(publish).getNextStartedActivityForResult();
		AppInfo game = new AppInfo();
		game.packageName = "com.owlgames.rocketrun";
		// The chooser's result is an AppInfo carrying only a package name.
		shadowOf(publish).receiveResult(toGame.intent, Activity.RESULT_OK, new Intent().putExtra("appinfo", game));
		publish.findViewById(R.id.layout_title_right).performClick();
		idleUntil(publish::isFinishing);
		Topic shared = state().topics.get(state().topics.size() - 1);
		assertEquals(me.id, shared.ownerId);
		assertEquals(3, shared.type);
	}

	/**
	 * A single event at (10, 10), with down time and event time both now.
	 */
	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
