/*
 * Checks the feedback thread with the staff against the server state. The first page loads and the
 * poller asks for newer messages, backing off while none come. Pulling down loads older ones, a
 * text is sent, and a voice message is recorded, uploaded and played back. Every test opens the
 * screen through `open`, which rescales the poll delays before the first load. `close` tears the
 * activity down so no poll runs into the next test.
 */
package com.solmera.owl.modules.main.more.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solmera.owl.R;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.more.MoreTestSupport;
import com.solmera.owl.modules.main.more.feedback.item.FromTextItem;
import com.solmera.owl.modules.main.more.feedback.item.MessageSource;
import com.solmera.owl.modules.main.more.feedback.item.ToTextItem;
import com.solmera.owl.modules.main.more.feedback.item.ToVoiceItem;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Feedback;
import com.solmera.stubs.server.Request;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Feedback to the staff against the server stand-in: the thread and its poller, text, voice. */
public class FeedbackTest extends MoreTestSupport {

	/**
	 * Kept in a field so that `close` can tear the activity down after each test.
	 */
	private ActivityController<FeedbackActivity> controller;

	@After
	public void close() {
		// Stops the poller thread.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** A message of the user's thread, from him (0) or the staff (1), put in the server's state. */
	private static Feedback message(Account user, int from, String text) {
		synchronized (state()) {
			Feedback f = new Feedback();
			// Ids come from the server's counter, so messages made later have higher ids. The poll
			// and page requests use those ids as their start points.
			f.id = state().nextId();
			f.userId = user.id;
			f.from = from;
			f.content = text;
			f.time = state().nowSeconds();
			state().feedback.add(f);
			return f;
		}
	}

	/**
	 * Opens the screen, its poll intervals scaled: cut to a tenth where the poller is watched (the
	 * first still longer than the first load takes), made longer than the test elsewhere: a poll
	 * that crosses the first load or a send gets the same messages again, and the screen lists them
	 * twice (the app keeps no ids to tell).
	 */
	private FeedbackActivity open(Intent intent, double scale) {
		controller = Robolectric.buildActivity(FeedbackActivity.class, intent);
		// `get()` before `setup()` gives an activity that has not run its lifecycle yet. Its
		// `retryDelays` array is changed in place before the first load and poll can read it. With
		// scale 0.1 a delay of 2000 becomes 200, and with 10 it becomes 20000.
		int[] delays = controller.get().retryDelays;
		for (int i = 0; i < delays.length; i++) {
			delays[i] = (int) (delays[i] * scale);
		}
		return controller.setup().get();
	}

	private FeedbackActivity open() {
		return open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class), 10);
	}

	private static int id(FeedbackActivity feedback, int position) {
		// Every list item implements `MessageSource`, so the item at a position can be mapped back
		// to the server id of its message.
		return ((MessageSource) feedback.messages.get(position)).getMessage().id;
	}

	/** The latest page loads oldest first, the poller backs off, pulling brings older ones. */
	@Test
	public void theThreadLoadsIsPolledAndPagesBack() {
		Account me = signIn("反馈甲");
		Feedback[] sent = new Feedback[12];
		for (int i = 0; i < sent.length; i++) {
			// Twelve messages alternate: even indexes come from the user, odd ones from the staff.
			sent[i] = message(me, i % 2, i % 2 == 0 ? "问题" + i : "客服答复" + i);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_me).performClick();
		idle();
		clickText(main.getWindow().getDecorView(), main.getString(R.string.feedback));
		Intent intent = nextStarted(main);
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		FeedbackActivity feedback = open(intent, 0.1);

		// The latest page is ten messages shown oldest first, sent[2] to sent[11]. The user's
		// sent[2] shows as a `ToTextItem` and the staff's sent[11] as a `FromTextItem`.
		idleUntil(() -> feedback.messages.size() == 10);
		assertEquals(sent[2].id, id(feedback, 0));
		assertEquals(sent[11].id, id(feedback, 9));
		assertTrue(feedback.messages.get(0) instanceof ToTextItem);
		assertTrue(feedback.messages.get(9) instanceof FromTextItem);

		// Empty polls ask for what is newer than the last message, and wait longer each time.
		idleUntil(() -> feedback.retryIndex >= 2);
		Request poll = state().lastRequest("Feedback", "cRead");
		// A poll uses type "1", with the last shown id as `start`.
		assertEquals("1", poll.str("type"));
		assertEquals(String.valueOf(sent[11].id), poll.str("start"));
		Feedback answer = message(me, 1, "客服：已修复");
		// The poll that finds the staff's new answer appends it and sets `retryIndex` back to 0.
		idleUntil(() -> feedback.messages.size() == 11);
		assertEquals(answer.id, id(feedback, 10));
		assertEquals(0, feedback.retryIndex);
		String after = String.valueOf(sent[11].id);
		// At least three polls went out asking for messages after sent[11].
		assertTrue(state().requestsAfter(null, "Feedback", "cRead").stream().filter(r -> after.equals(r.str("start"))).count() >= 3);

		// Pulled down: the two older messages come on top.
		feedback.listView.setRefreshing();
		idleUntil(() -> feedback.messages.size() == 13);
		assertEquals("2", state().lastRequest("Feedback", "cRead").str("type"));
		assertEquals(sent[0].id, id(feedback, 0));
		assertEquals(sent[1].id, id(feedback, 1));
		assertFalse(feedback.listView.isRefreshing());
	}

	/** The send button follows the input, a blank text is not sent, a text is. */
	@Test
	public void aTextIsSentAndListed() {
		Account me = signIn("反馈乙");
		FeedbackActivity feedback = open();
		// Waits for the first poll, so the first load is over before anything is sent.
		idleUntil(() -> feedback.retryIndex > 0);
		assertFalse(feedback.sendButton.isEnabled());

		// Blank input enables the button, but sending it is refused with a toast and no request.
		feedback.inputEdit.setText("   ");
		assertTrue(feedback.sendButton.isEnabled());
		Request before = state().lastRequest("Feedback", "send");
		feedback.sendButton.performClick();
		assertEquals("请输入反馈内容", lastToast());
		assertEquals(feedback.getString(R.string.send), feedback.sendButton.getText().toString());

		// The text is trimmed before sending, and exactly one send request follows.
		feedback.inputEdit.setText(" 下载总是失败 ");
		feedback.sendButton.performClick();
		idleUntil(() -> feedback.messages.size() == 1);
		List<Request> sends = state().requestsAfter(before, "Feedback", "send");
		assertEquals(1, sends.size());
		Feedback stored;
		synchronized (state()) {
			stored = state().feedback.get(state().feedback.size() - 1);
		}
		assertEquals(me.id, stored.userId);
		assertEquals("下载总是失败", stored.content);
		assertEquals(stored.id, id(feedback, 0));
		assertTrue(feedback.messages.get(0) instanceof ToTextItem);
		// After the send, the input is cleared and the button disabled again.
		assertEquals("", feedback.inputEdit.getText().toString());
		assertFalse(feedback.sendButton.isEnabled());
		assertEquals(feedback.getString(R.string.send), feedback.sendButton.getText().toString());
	}

	/** Held to record, a voice message goes up; a tap too short does not; it plays back. */
	@Test
	public void aVoiceMessageIsRecordedSentAndPlayed() throws Exception {
		speakIntoTheMicrophone();
		AtomicInteger played = new AtomicInteger();
		// Adds up the bytes of PCM handed to `AudioTrack`, which measures how much playback took
		// place.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
		signIn("反馈丙");
		FeedbackActivity feedback = open();
		idleUntil(() -> feedback.retryIndex > 0);
		// Switches the input to voice mode, which shows the hold-to-record button.
		clickText(feedback.contentLayout, feedback.getString(R.string.chat_to_voice));
		assertEquals(View.VISIBLE, feedback.voiceButton.getVisibility());

		touch(feedback.voiceButton, MotionEvent.ACTION_DOWN);
		assertTrue(feedback.recordPopup.isShowing());
		// Holds the button for 1.5 seconds of real time so that the recording is long enough to be
		// sent.
		Thread.sleep(1500);
		touch(feedback.voiceButton, MotionEvent.ACTION_UP);
		idleUntil(() -> feedback.messages.size() == 1);
		ToVoiceItem voice = (ToVoiceItem) feedback.messages.get(0);
		Request upload = state().lastRequest("Feedback", "send_audio");
		assertEquals("audio.xy", upload.files.get("audio").filename);
		String[] content = voice.getMessage().content.split(",");
		assertEquals(upload.str("audioLength"), content[1]);
		byte[] served = state().files.get("/owlUserRes/QaAudio/" + content[0]);
		assertArrayEquals(served, Files.readAllBytes(new File(voice.getFilePath()).toPath()));

		// Released at once: too short, nothing goes up.
		touch(feedback.voiceButton, MotionEvent.ACTION_DOWN);
		touch(feedback.voiceButton, MotionEvent.ACTION_UP);
		idleUntil(() -> feedback.getString(R.string.record_low_time).equals(lastToast()));
		assertFalse(feedback.recordPopup.isShowing());
		// A press released at once gives the too-short toast and closes the popup. The last upload
		// is still the same request object, so nothing new went up.
		assertSame(upload, state().lastRequest("Feedback", "send_audio"));

		// Played from the server (the local copy gone): 16000 bytes of PCM for each second recorded.
		new File(voice.getFilePath()).delete();
		ListView list = (ListView) feedback.listView.getRefreshableView();
		// The row is built through the adapter, so the test does not depend on the list having
		// laid it out.
		View row = feedback.adapter.getView(0, null, list);
		row.findViewById(R.id.content).performClick();
		int seconds = Integer.parseInt(content[1]);
		// Playback writes 16000 bytes of PCM for each recorded second, so a 2-second message needs
		// at least 32000 bytes.
		idleUntil(() -> played.get() >= 16000 * seconds);
		assertArrayEquals(served, Files.readAllBytes(new File(voice.getFilePath()).toPath()));
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// A touch at (10, 10) with its down time and event time both now. It is recycled once
		// dispatched, as `obtain` requires.
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
