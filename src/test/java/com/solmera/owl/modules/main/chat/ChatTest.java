package com.solmera.owl.modules.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.entity.UserInfo;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.ChatMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
		AppPrefs.setToken(state().issueToken(me), RuntimeEnvironment.getApplication());
	}

	private void letter(Account from, Account to, String text) {
		ChatMessage m = new ChatMessage();
		m.id = state().nextId();
		m.fromId = from.id;
		m.toId = to.id;
		m.content = text;
		m.time = state().nowSeconds();
		state().chats.add(m);
	}

	private ChatActivity openChat() {
		UserInfo u = new UserInfo();
		u.userID = friend.id;
		u.nickname = friend.nickname;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userInfo", u);
		return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
	}

	@Test
	public void theListShowsEachPartnerWithTheUnreadCount() {
		letter(friend, me, "你好");
		letter(friend, me, "在吗");
		PrivateLetterActivity list = Robolectric.buildActivity(PrivateLetterActivity.class).setup().get();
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
		idleUntil(() -> state().chats.get(state().chats.size() - 1).read);
		chat.inputEdit.setText("好久不见");
		chat.sendMessage(chat.sendButton);
		idleUntil(() -> chat.messageItems.size() == 2);
		ChatMessage sent = state().chats.get(state().chats.size() - 1);
		assertEquals("好久不见", sent.content);
		assertEquals(friend.id, sent.toId);
		assertEquals("", chat.inputEdit.getText().toString());
	}

	@Test
	public void aPushedMessageFromThePartnerShowsInTheOpenChat() {
		ChatActivity chat = openChat();
		idleUntil(() -> chat.listView != null);
		Intent push = new Intent(ChatActivity.ACTION_NEW_MESSAGE)
				.putExtra("message_string", "{\"uid\":" + friend.id + ",\"content\":\"来玩\",\"id\":9,\"date\":1}");
		chat.sendBroadcast(push);
		idleUntil(() -> chat.pendingCount == 1);
		assertEquals(1, chat.messageItems.size());
		ListView rows = (ListView) chat.listView.getRefreshableView();
		assertEquals(rows.getHeaderViewsCount() + 1, rows.getCount());
	}

	@Test
	public void anAccountWithoutLettersSeesAnEmptyList() {
		PrivateLetterActivity list = Robolectric.buildActivity(PrivateLetterActivity.class).setup().get();
		idleUntil(() -> list.hasMore);
		assertTrue(list.letters.isEmpty());
		assertNull(ShadowToast.getLatestToast());
	}
}
