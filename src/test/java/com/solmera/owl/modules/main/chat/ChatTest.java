/*
 * Checks the letter list and the chat screen against the shared server state. signIn makes two
 * fresh accounts and logs in as the first. letter writes a message straight into the server's
 * chats, voiceNote adds a message backed by an audio file, and push sends the broadcast the app's
 * push receiver gets. Together these let tests mix history from the server with live arrivals.
 * Screens are built with Robolectric and checked by polling their fields until the asynchronous
 * loads finish.
 */
package com.solmera.owl.modules.main.chat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.entity.UserInfo;
import com.solmera.owl.modules.main.more.feedback.item.VoicePlayer;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.ChatMessage;
import com.solmera.stubs.server.Model.Gossip;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Private letters between two accounts of the server stand-in: the list, the chat, a push. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTestBase {

	private Account me;
	private Account friend;

	@Before
	public void signIn() {
		// Two new accounts per test: the server's state lasts as long as the JVM, and a letter
		// of one test would show in the next one's list and chat.
		synchronized (state()) {
			me = state().newAccount();
			me.nickname = "阿强";
			friend = state().newAccount();
			friend.nickname = "小红";
		}
		AppPrefs.setUserId(me.id, RuntimeEnvironment.getApplication());
		// The session is put in the prefs before any screen is built, so the screens' requests run
		// as me.
		AppPrefs.setToken(state().issueToken(me), RuntimeEnvironment.getApplication());
	}

	/**
	 * Adds a message at the server's current time in seconds, with an id from the server's own
	 * counter so it cannot clash with ids the server gives out.
	 */
	private ChatMessage letter(Account from, Account to, String text) {
		ChatMessage m = new ChatMessage();
		m.id = state().nextId();
		m.fromId = from.id;
		m.toId = to.id;
		m.content = text;
		m.time = state().nowSeconds();
		state().chats.add(m);
		return m;
	}

	/** A voice note of one second: the seed's voice file (Speex), kept where the server keeps a sent one. */
	private ChatMessage voiceNote(Account from, Account to) {
		synchronized (state()) {
			ChatMessage m = letter(from, to, "");
			m.type = 1;
			// The content is the file name and the length in seconds, separated by a comma; the
			// playback test splits on that comma to find the file.
			m.content = "c" + m.id + ".xy,1";
			// Copies the audio of the first gossip that has any; if no gossip has audio, no file
			// is stored.
			for (Gossip g : state().gossips) {
				if (!g.audio.isEmpty()) {
					state().files.put("/owlUserRes/QaAudio/c" + m.id + ".xy", state().files.get("/owlUserRes/gossipAudio/" + g.audio));
					break;
				}
			}
			return m;
		}
	}

	/** The push service's broadcast of a letter, as it hands one to the app. */
	private static void push(ChatMessage m, String nickname) throws Exception {
		// The fields mirror the message; type 1 marks a voice note, which the chat draws
		// differently from text.
		JSONObject message = new JSONObject().put("uid", m.fromId).put("nickname", nickname).put("content", m.content)
				.put("id", m.id).put("date", m.time).put("type", m.type);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("message_string", message.toString()));
	}

	private ChatActivity openChat() {
		UserInfo u = new UserInfo();
		u.userID = friend.id;
		u.nickname = friend.nickname;
		// ChatActivity takes the partner as a UserInfo extra, and the id and nickname are enough
		// for it to load the history.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userInfo", u);
		return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
	}

	@Test
	public void theListShowsEachPartnerWithTheUnreadCount() {
		letter(friend, me, "你好");
		letter(friend, me, "在吗");
		PrivateLetterActivity list = Robolectric.buildActivity(PrivateLetterActivity.class).setup().get();
		// Two letters from the same partner fold into a single row holding the unread count and
		// the latest text.
		idleUntil(() -> list.letters.size() == 1);
		assertEquals(friend.id, list.letters.get(0).uid);
		assertEquals(2, list.letters.get(0).unreadCount);
		assertEquals("在吗", list.letters.get(0).lastMessage);
	}

	@Test
	public void theChatLoadsTheHistorySendsTextAndClearsTheUnreadState() {
		letter(friend, me, "你好");
		ChatActivity chat = openChat();
		idleUntil(() -> chat.messageItems.size() == 1);
		// Opening the chat marks the partner's letter read on the server; this lands separately
		// from the history, so it is polled on its own.
		idleUntil(() -> state().chats.get(state().chats.size() - 1).read);
		chat.inputEdit.setText("好久不见");
		// sendMessage is called with the button as its view, as the click handler would call it.
		chat.sendMessage(chat.sendButton);
		idleUntil(() -> chat.messageItems.size() == 2);
		ChatMessage sent = state().chats.get(state().chats.size() - 1);
		assertEquals("好久不见", sent.content);
		assertEquals(friend.id, sent.toId);
		assertEquals("", chat.inputEdit.getText().toString());
	}

	/** From the list into her chat: her pushed text and voice note show under her name; the note plays. */
	@Test
	public void pushedLettersShowUnderThePartnersNameAndHerVoiceNotePlays() throws Exception {
		AtomicInteger played = new AtomicInteger();
		// Counts the bytes written to any audio track, the only observable sign that playback
		// happened.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
		letter(friend, me, "你好");
		PrivateLetterActivity list = Robolectric.buildActivity(PrivateLetterActivity.class).setup().get();
		idleUntil(() -> list.letters.size() == 1);
		ListView letters = list.listView.getRefreshableView();
		letters.performItemClick(letters.getChildAt(1), 1, 1);
		// The chat is built from the intent the row click started, so it opens on the partner that
		// row carries.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(list)).setup().get();
		idleUntil(() -> chat.messageItems.size() == 1);

		push(letter(friend, me, "来玩"), friend.nickname);
		ChatMessage note = voiceNote(friend, me);
		push(note, friend.nickname);
		// Both pushes are counted in pendingCount, so waiting for 2 makes sure each has been
		// handled.
		idleUntil(() -> chat.pendingCount == 2);
		ListView rows = chat.listView.getRefreshableView();
		// Row 0 is the history letter, so the pushed text and the voice note are rows 1 and 2.
		View text = chat.adapter.getView(1, null, rows);
		assertNotNull(findText(text, "来玩"));
		assertNotNull(findText(text, "小红"));
		View voice = chat.adapter.getView(2, null, rows);
		assertNotNull(findText(voice, "小红"));
		// The double-quoted 1 is the one-second length taken from the content after the comma.
		assertNotNull(findText(voice, "1\""));

		// Not on the phone yet: fetched from the server, then played (16000 bytes of PCM a second).
		voice.findViewById(R.id.content).performClick();
		idleUntil(() -> played.get() >= 16000);
		File local = new File(((VoicePlayer) chat.messageItems.get(2)).getFilePath());
		// The saved file must hold exactly the server's bytes for the name before the comma.
		assertArrayEquals(state().files.get("/owlUserRes/QaAudio/" + note.content.split(",")[0]), Files.readAllBytes(local.toPath()));
	}

	/** 13 partners, ten rows leaving the end in view: the next page comes unasked, then all 13 show at the end. */
	@Test
	@Config(qualifiers = "w360dp-h720dp-hdpi")
	public void theListPagesOnWhileItsEndIsInView() {
		for (int i = 0; i < 13; i++) {
			Account partner;
			synchronized (state()) {
				partner = state().newAccount();
				partner.nickname = "伙伴" + i;
			}
			letter(partner, me, "你好");
		}
		PrivateLetterActivity list;
		// Holding the state's lock keeps the server from answering, so the 100 ms idle lays out
		// the empty screen first. The first page can arrive only after the block releases the
		// lock.
		synchronized (state()) {
			// The empty screen laid out before the first page comes, as on a phone (the server waits).
			list = Robolectric.buildActivity(PrivateLetterActivity.class).setup().get();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		idleUntil(() -> list.letters.size() == 13);
		ListView rows = list.listView.getRefreshableView();
		// The first partner was written first and is expected in the last row, so finding it after
		// scrolling to the end shows that all 13 rows were drawn.
		rows.setSelection(rows.getCount() - 1);
		idle();
		assertNotNull(findText(rows, "伙伴0"));
	}

	@Test
	public void anAccountWithoutLettersSeesAnEmptyList() {
		PrivateLetterActivity list = Robolectric.buildActivity(PrivateLetterActivity.class).setup().get();
		// hasMore is the sign the first load ended; only then is it meaningful that the list is
		// empty and no toast appeared.
		idleUntil(() -> list.hasMore);
		assertTrue(list.letters.isEmpty());
		assertNull(ShadowToast.getLatestToast());
	}
}
