/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the feedback thread between a user
 * and the staff (c=Feedback): reading it a page at a time, sending text and voice. Each user's
 * thread is his entries of ServerState.feedback; the staff's answers are the entries with from 1
 * there (a test adds them to the state). Voice files are kept and served at
 * owlUserRes/QaAudio/<file>, the path ApiUrls.getQaAudioUrl builds (the chat's voice folder).
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Feedback;
import com.solmera.stubs.server.Routes.Access;

import java.util.ArrayList;
import java.util.List;

final class FeedbackRoutes {

	/** Messages a page of older ones (and the first page) holds. */
	static final int PAGE = 10;

	private FeedbackRoutes() {
	}

	static void register(Routes routes) {
		routes.add("Feedback", "cRead", Access.USER, FeedbackRoutes::read);
		routes.add("Feedback", "send", Access.USER, FeedbackRoutes::send);
		routes.add("Feedback", "send_audio", Access.USER, FeedbackRoutes::sendAudio);
	}

	/**
	 * type (1 newer than start, 2 older than start), start (a message id; 0: the latest page) →
	 * FeedbackMessageList {ok, msg, list:[Message {id, uid, from, content, date, type, icon}]},
	 * newest first: every newer message, or the PAGE messages before start.
	 */
	static Reply read(Request req, ServerState state) {
		Account me = req.caller;
		int type = req.integer("type", 1);
		int start = req.integer("start", 0);
		List<Feedback> found = new ArrayList<Feedback>();
		for (Feedback f : state.feedback) {
			if (f.userId == me.id && (start == 0 || (type == 2 ? f.id < start : f.id > start))) {
				found.add(f);
			}
		}
		JsonArray list = new JsonArray();
		int end = type == 2 || start == 0 ? Math.max(0, found.size() - PAGE) : 0;
		for (int i = found.size() - 1; i >= end; i--) {
			list.add(view(found.get(i), me));
		}
		return Reply.ok().put("list", list);
	}

	/** The user's own messages carry his icon; the staff's the icon of an account without one. */
	static JsonObject view(Feedback f, Account me) {
		JsonObject o = new JsonObject();
		o.addProperty("id", f.id);
		o.addProperty("uid", f.from == 0 ? f.userId : 0);
		o.addProperty("from", f.from);
		o.addProperty("content", f.content);
		o.addProperty("date", f.time);
		o.addProperty("type", f.type);
		o.addProperty("icon", f.from == 0 ? me.icon : ServerState.DEFAULT_ICON);
		return o;
	}

	/** msg (the text; type is always 0) → {ok, msg, id, date}. */
	static Reply send(Request req, ServerState state) {
		String text = req.str("msg").trim();
		if (text.isEmpty()) {
			return Reply.of(0, "请输入反馈内容");
		}
		Feedback f = add(req, state, state.nextId(), 0, text);
		return Reply.ok().put("id", f.id).put("date", f.time);
	}

	/**
	 * The file part "audio" (Speex) and audioLength (seconds) → {ok, msg, id, date, content}, the
	 * content "fileName,seconds"; the file is served under that name.
	 */
	static Reply sendAudio(Request req, ServerState state) {
		Request.Part audio = req.files.get("audio");
		if (audio == null || audio.data.length == 0) {
			return Reply.of(0, "语音文件为空");
		}
		int id = state.nextId();
		String name = "f" + id + ".xy";
		state.files.put(ChatRoutes.AUDIO_DIR + name, audio.data);
		Feedback f = add(req, state, id, 1, name + "," + Math.max(0, req.integer("audioLength", 0)));
		return Reply.ok().put("id", f.id).put("date", f.time).put("content", f.content);
	}

	private static Feedback add(Request req, ServerState state, int id, int type, String content) {
		Feedback f = new Feedback();
		f.id = id;
		f.userId = req.caller.id;
		f.from = 0;
		f.type = type;
		f.content = content;
		f.time = state.nowSeconds();
		state.feedback.add(f);
		return f;
	}
}
