package com.solmera.stubs.server;

/*
 * Stands in for the backend's private letters (c=ChatMsg): the list of chat partners, the history,
 * sending text and voice, and the unread state, computed from ServerState.chats. Voice files are
 * served at owlUserRes/QaAudio/<file>, the path ApiUrls.getQaAudioUrl builds.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.ChatMessage;
import com.solmera.stubs.server.Routes.Access;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatRoutes {
	static final String AUDIO_DIR = Assets.USER_RES + "QaAudio/";
	static final int LETTERS_PAGE = 10;
	static final int MESSAGES_PAGE = 20;

	private ChatRoutes() {
	}

	static void register(Routes routes) {
		routes.add("ChatMsg", "getChatUserList", Access.USER, ChatRoutes::userList);
		routes.add("ChatMsg", "getChatMessage", Access.USER, ChatRoutes::messages);
		routes.add("ChatMsg", "sendChatMessage", Access.USER, ChatRoutes::send);
		routes.add("ChatMsg", "clearUnreadState", Access.USER, ChatRoutes::clearUnread);
	}

	/**
	 * page (0, 1, ...) → {ok, userList:[{uid, nickname, icon, unreadCount, lastMessage}]}, latest chat first.
	 * A page past the last partner has no userList: the app takes a list that comes as non-empty.
	 */
	static Reply userList(Request req, ServerState state) {
		int me = req.caller.id;
		Map<Integer, JsonObject> partners = new LinkedHashMap<Integer, JsonObject>();
		List<ChatMessage> chats = new ArrayList<ChatMessage>(state.chats);
		for (int i = chats.size() - 1; i >= 0; i--) {
			ChatMessage m = chats.get(i);
			if (m.fromId != me && m.toId != me) {
				continue;
			}
			int other = m.fromId == me ? m.toId : m.fromId;
			JsonObject o = partners.get(other);
			if (o == null) {
				Account a = state.account(other);
				o = new JsonObject();
				o.addProperty("uid", other);
				o.addProperty("nickname", a == null ? "" : a.nickname);
				o.addProperty("icon", a == null ? "" : a.icon);
				o.addProperty("unreadCount", 0);
				o.addProperty("lastMessage", m.type == 1 ? "[语音]" : m.content);
				partners.put(other, o);
			}
			if (m.toId == me && !m.read) {
				o.addProperty("unreadCount", o.get("unreadCount").getAsInt() + 1);
			}
		}
		List<JsonObject> all = new ArrayList<JsonObject>(partners.values());
		int from = Math.max(0, req.integer("page", 0)) * LETTERS_PAGE;
		JsonArray list = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + LETTERS_PAGE); i++) {
			list.add(all.get(i));
		}
		return list.size() == 0 ? Reply.ok() : Reply.ok().put("userList", list);
	}

	/**
	 * uid (the partner), type (1 newer than start, or the latest page when start is 0; 2 older than
	 * start), start (a message id) → {ok, list:[{id, uid, from, content, date, type}]}, newest first.
	 */
	static Reply messages(Request req, ServerState state) {
		int me = req.caller.id;
		int other = req.integer("uid", 0);
		int type = req.integer("type", 1);
		int start = req.integer("start", 0);
		List<ChatMessage> found = new ArrayList<ChatMessage>();
		for (ChatMessage m : new ArrayList<ChatMessage>(state.chats)) {
			boolean between = (m.fromId == me && m.toId == other) || (m.fromId == other && m.toId == me);
			if (between && (start == 0 || (type == 2 ? m.id < start : m.id > start))) {
				found.add(m);
			}
		}
		JsonArray list = new JsonArray();
		int end = type == 2 || start == 0 ? Math.max(0, found.size() - MESSAGES_PAGE) : 0;
		for (int i = found.size() - 1; i >= end; i--) {
			list.add(view(found.get(i), me));
		}
		return Reply.ok().put("list", list);
	}

	static JsonObject view(ChatMessage m, int me) {
		JsonObject o = new JsonObject();
		o.addProperty("id", m.id);
		o.addProperty("uid", m.fromId);
		o.addProperty("from", m.fromId == me ? 0 : 1);
		o.addProperty("content", m.content);
		o.addProperty("date", m.time);
		o.addProperty("type", m.type);
		return o;
	}

	/**
	 * uid (the partner), type 0 with content, or type 1 with the file part "audio" and audioLength
	 * (seconds) → {ok, msg, date, id, content}; a voice's content is "fileName,seconds".
	 */
	static Reply send(Request req, ServerState state) {
		int to = req.integer("uid", 0);
		if (state.account(to) == null || to == req.caller.id) {
			return Reply.of(0, "用户不存在");
		}
		ChatMessage m = new ChatMessage();
		m.id = state.nextId();
		m.fromId = req.caller.id;
		m.toId = to;
		m.time = state.nowSeconds();
		m.type = req.integer("type", 0) == 1 ? 1 : 0;
		if (m.type == 1) {
			Request.Part audio = req.files.get("audio");
			if (audio == null || audio.data.length == 0) {
				return Reply.of(0, "语音文件为空");
			}
			String name = "c" + m.id + ".xy";
			state.files.put(AUDIO_DIR + name, audio.data);
			m.content = name + "," + Math.max(0, req.integer("audioLength", 0));
		} else {
			m.content = req.str("content").trim();
			if (m.content.isEmpty()) {
				return Reply.of(0, "请输入内容");
			}
		}
		state.chats.add(m);
		return Reply.ok().put("date", m.time).put("id", m.id).put("content", m.content);
	}

	/** uid (the partner) → {ok}: the partner's letters to the caller are read. */
	static Reply clearUnread(Request req, ServerState state) {
		int other = req.integer("uid", 0);
		for (ChatMessage m : state.chats) {
			if (m.fromId == other && m.toId == req.caller.id) {
				m.read = true;
			}
		}
		return Reply.ok();
	}
}
