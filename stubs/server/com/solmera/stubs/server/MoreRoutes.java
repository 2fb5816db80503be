/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the endpoints of the me and more
 * tabs: the badge counts, the user's own data (nickname and sex changeable once each, signature,
 * password), the locks on them, and the user's comments on games. (The avatar upload, user
 * iconEdit, is AccountRoutes'.)
 *
 * A game comment is a Topic with the game's packageName (GameRoutes); a reply to it is one of its
 * Comments, for the user it names (destId) or else for the topic's owner, and read once the user
 * has listed his comments.
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.ChatMessage;
import com.solmera.stubs.server.Model.Comment;
import com.solmera.stubs.server.Model.FriendRequest;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.OwnedApp;
import com.solmera.stubs.server.Model.Topic;
import com.solmera.stubs.server.Routes.Access;

import java.util.ArrayList;
import java.util.List;

final class MoreRoutes {

	/** modifyUserInfo's types */
	static final int NICKNAME = 2, SIGN = 3, SEX = 4, PASSWORD = 5;
	/** a signature holds at most this many units, a wide character counting as one, two narrow as one */
	static final int SIGN_UNITS = 32;

	private MoreRoutes() {
	}

	static void register(Routes routes) {
		routes.add("moreLogic", "main", Access.OPTIONAL, MoreRoutes::main);
		routes.add("moreLogic", "modifyUserInfo", Access.USER, MoreRoutes::modifyUserInfo);
		routes.add("moreLogic", "setConfig", Access.USER, MoreRoutes::setConfig);
		routes.add("moreLogic", "getMyComments", Access.USER, MoreRoutes::myComments);
	}

	/**
	 * MoreMainEntity {ok, msg, commentCount (replies to the caller's game comments not read),
	 * gameMessageCount (the caller's games with a newer version here), chatMsgUnread (letters to
	 * the caller not read), pwChange (1 once the password is the user's own), friendRequestCount
	 * (requests to the caller pending), dynamicUnread (entries of the friends' timeline after the
	 * caller last read it)}; nobody gets zeros.
	 */
	static Reply main(Request req, ServerState state) {
		Account me = req.caller;
		int comments = 0;
		int updates = 0;
		int letters = 0;
		int requests = 0;
		int dynamics = 0;
		if (me != null) {
			for (Topic t : myGameTopics(state, me)) {
				for (Comment c : t.comments) {
					if (forMe(state, me, t, c) && !c.read) {
						comments++;
					}
				}
			}
			for (OwnedApp app : me.apps.values()) {
				Game g = state.game(app.packageName);
				if (g != null && app.versionCode > 0 && app.versionCode < g.versionCode) {
					updates++;
				}
			}
			for (ChatMessage m : state.chats) {
				if (m.toId == me.id && !m.read) {
					letters++;
				}
			}
			for (FriendRequest r : state.friendRequests) {
				if (r.toId == me.id && r.state == 0) {
					requests++;
				}
			}
			// the friends' timeline: a game installed, a game played
			for (Account f : state.friendsOf(me)) {
				for (OwnedApp app : f.apps.values()) {
					if (state.game(app.packageName) != null) {
						dynamics += (app.installedAt > me.dynamicReadAt ? 1 : 0) + (app.lastPlayTime > me.dynamicReadAt ? 1 : 0);
					}
				}
			}
		}
		return Reply.ok()
				.put("commentCount", comments)
				.put("gameMessageCount", updates)
				.put("chatMsgUnread", letters)
				.put("pwChange", me != null && hasOwnPassword(me) ? 1 : 0)
				.put("friendRequestCount", requests)
				.put("dynamicUnread", dynamics);
	}

	static boolean hasOwnPassword(Account a) {
		return a.phone != null || a.passwordSet;
	}

	/**
	 * type, info (+ original for the password) → {ok, msg}. 2 nickname (once; 1 to 16
	 * characters), 3 signature (at most SIGN_UNITS), 4 sex (once; 1 boy, 2 girl), 5 password
	 * (the new md5; original must be the md5 held). 2 with a msg when refused.
	 */
	static Reply modifyUserInfo(Request req, ServerState state) {
		Account me = req.caller;
		String info = req.str("info").trim();
		switch (req.integer("type", 0)) {
		case NICKNAME:
			if (me.nameChanged) {
				return Reply.of(2, "昵称只能修改一次");
			}
			if (info.isEmpty() || info.length() > 16) {
				return Reply.of(2, "昵称为1到16个字");
			}
			me.nickname = info;
			me.nameChanged = true;
			return Reply.ok();
		case SIGN:
			if ((info.length() + wideChars(info)) / 2 > SIGN_UNITS) {
				return Reply.of(2, "签名不能超过" + SIGN_UNITS + "个字");
			}
			me.sign = info;
			return Reply.ok();
		case SEX:
			if (me.sexChanged) {
				return Reply.of(2, "性别只能修改一次");
			}
			int sex = req.integer("info", 0);
			if (sex != 1 && sex != 2) {
				return Reply.of(2, "请选择性别");
			}
			me.sex = sex;
			me.sexChanged = true;
			return Reply.ok();
		case PASSWORD:
			if (!me.password.equalsIgnoreCase(req.str("original"))) {
				return Reply.of(2, "原密码错误");
			}
			if (!info.matches("[0-9a-fA-F]{32}")) {
				return Reply.of(2, "密码格式错误");
			}
			me.password = info.toLowerCase();
			me.passwordSet = true;
			return Reply.ok();
		default:
			return Reply.of(2, "参数错误");
		}
	}

	/** As the app's TextLengthUtil: characters that do not fit in a byte. */
	static int wideChars(String s) {
		int n = 0;
		for (char c : s.toCharArray()) {
			if ((char) (byte) c != c) {
				n++;
			}
		}
		return n;
	}

	/** MoreSetConfigEntity {ok, msg, nameChange, sexChange}: 1 for each already changed. */
	static Reply setConfig(Request req, ServerState state) {
		Account me = req.caller;
		return Reply.ok().put("nameChange", me.nameChanged ? 1 : 0).put("sexChange", me.sexChanged ? 1 : 0);
	}

	/**
	 * MyCommentListEntity {ok, msg, commentList: [{ownerName, ownerImg, timeStamp (seconds),
	 * packageName, distribution, versionCode, content, replies: [{ownerID, ownerName, destID,
	 * content}]}]}: the caller's game comments, newest first; the replies for him are read now.
	 */
	static Reply myComments(Request req, ServerState state) {
		Account me = req.caller;
		List<Topic> topics = myGameTopics(state, me);
		topics.sort((x, y) -> Long.compare(y.time, x.time));
		JsonArray list = new JsonArray();
		for (Topic t : topics) {
			Game g = state.game(t.packageName);
			JsonObject o = new JsonObject();
			o.addProperty("ownerName", me.nickname);
			o.addProperty("ownerImg", me.icon);
			o.addProperty("timeStamp", t.time / 1000);
			o.addProperty("packageName", g.packageName);
			o.addProperty("distribution", g.distribution);
			o.addProperty("versionCode", g.versionCode);
			o.addProperty("content", t.content);
			JsonArray replies = new JsonArray();
			for (Comment c : t.comments) {
				Account owner = state.account(c.ownerId);
				JsonObject r = new JsonObject();
				r.addProperty("ownerID", c.ownerId);
				r.addProperty("ownerName", owner == null ? "" : owner.nickname);
				r.addProperty("destID", c.destId);
				r.addProperty("content", c.content);
				replies.add(r);
				if (forMe(state, me, t, c)) {
					c.read = true;
				}
			}
			o.add("replies", replies);
			list.add(o);
		}
		return Reply.ok().put("commentList", list);
	}

	/** The caller's comments on games of the catalog. */
	static List<Topic> myGameTopics(ServerState state, Account me) {
		List<Topic> out = new ArrayList<Topic>();
		for (Topic t : state.topics) {
			if (t.ownerId == me.id && t.packageName != null && state.game(t.packageName) != null) {
				out.add(t);
			}
		}
		return out;
	}

	/** Another user's comment addressed to me, or to nobody on my topic. */
	static boolean forMe(ServerState state, Account me, Topic t, Comment c) {
		if (c.ownerId == me.id) {
			return false;
		}
		return c.destId == me.id || (state.account(c.destId) == null && t.ownerId == me.id);
	}
}
