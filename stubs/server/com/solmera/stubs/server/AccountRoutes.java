/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the endpoints of the login screens
 * and of the "new friends / identity" screen that UserRoutes has not: the login-page log, binding
 * a phone, a Tencent (qq) or Sina (weibo) account to the user and checking what is bound, the
 * user icon upload, and the friend relations of each account type (phone contacts, Sina, Tencent):
 * who of a list is registered, invites (in the app, or by SMS to a phone that is not), and the
 * friend requests from a search or a scan with their accept and ignore.
 *
 * A phone is known by md5("+86" + phone), as the app hashes its contacts. Relation states as the
 * app reads them: 0 a request to the caller, 1 friends, 2 a request from the caller, 3 none,
 * 4 invited by SMS today.
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.FriendRequest;
import com.solmera.stubs.server.Model.Sms;
import com.solmera.stubs.server.Routes.Access;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountRoutes {

	/** The backend's picture host (ServerConfig.userResUrl of the release environment). */
	static final String USER_RES_URL = "http://pic.appimages.example" + Assets.USER_RES;

	/** Request types of the invites sent from each group: phone 3, Sina 4, Tencent 5 (Model). */
	private static final int[] INVITE_TYPE = { 0, 4, 5, 3 };

	private AccountRoutes() {
	}

	static void register(Routes routes) {
		routes.add("user", "loginLog", Access.PUBLIC, (req, state) -> ReportRoutes.record("loginLog", req, state));
		routes.add("user", "bind", Access.USER, AccountRoutes::bind);
		routes.add("user", "bindCheck", Access.USER, AccountRoutes::bindCheck);
		routes.add("user", "iconEdit", Access.USER, AccountRoutes::iconEdit);
		routes.add("moreLogic", "getUserListByType", Access.USER, AccountRoutes::userListByType);
		routes.add("friendLogic", "filterRegisteredList", Access.USER, AccountRoutes::filterRegistered);
		routes.add("friendLogic", "inviteByWebInterface", Access.USER, AccountRoutes::inviteByWeb);
		routes.add("moreLogic", "friendReqAccept", Access.USER, AccountRoutes::acceptRequest);
		routes.add("moreLogic", "friendReqIgnore", Access.USER, AccountRoutes::ignoreRequest);
		routes.add("moreLogic", "getFriendReq", Access.USER, AccountRoutes::requestList);
		routes.add("friendLogic", "uploadContact", Access.USER, AccountRoutes::uploadContact);
		routes.add("friendLogic", "inviteContact", Access.USER, AccountRoutes::inviteContact);
		routes.add("friendLogic", "getInviteContactList", Access.USER, AccountRoutes::inviteContactList);
	}

	static String phoneOid(String phone) {
		return ServerState.md5("+86" + phone);
	}

	/** As the app's PhoneNormalizer: without "-" and a leading "+86". */
	static String normalize(String phone) {
		String p = phone.replace("-", "").trim();
		return p.startsWith("+86") ? p.substring(3) : p;
	}

	static Account registeredPhone(ServerState state, String phone) {
		Account a = state.accountByPhone(phone);
		return a != null && a.verified ? a : null;
	}

	/** The account an id of the type names: "oid" a phone, "qq" an openid, "weibo" a uid. */
	static Account byType(ServerState state, String type, String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		if (type.equals("oid")) {
			return registeredPhone(state, normalize(id));
		}
		if (type.equals("qq") || type.equals("weibo")) {
			return state.accountByThirdParty(type, id);
		}
		return null;
	}

	static FriendRequest pending(ServerState state, Account from, Account to) {
		for (FriendRequest r : state.friendRequests) {
			if (r.state == 0 && r.fromId == from.id && r.toId == to.id) {
				return r;
			}
		}
		return null;
	}

	static boolean today(ServerState state, long millis) {
		ZoneId zone = ZoneId.systemDefault();
		return LocalDate.ofInstant(Instant.ofEpochMilli(millis), zone)
				.equals(LocalDate.ofInstant(Instant.ofEpochMilli(state.now()), zone));
	}

	static String nickname(Account a) {
		return a.nickname.isEmpty() ? a.uname : a.nickname;
	}

	/**
	 * type (oid|qq|weibo), id, auth (the SMS code, for oid), userID → 1 bound; 2 with a msg: the
	 * phone or account is another user's, or the code is wrong.
	 */
	static Reply bind(Request req, ServerState state) {
		Account me = req.caller;
		String type = req.str("type");
		String id = req.str("id").trim();
		if (type.equals("oid")) {
			if (!UserRoutes.isPhone(id)) {
				return Reply.of(2, "请输入正确的手机号");
			}
			Account owner = registeredPhone(state, id);
			if (owner != null && owner != me) {
				return Reply.of(2, "该手机号已绑定其他账号");
			}
			if (!state.useCode(id, req.str("auth"))) {
				return Reply.of(2, "验证码错误");
			}
			Account unverified = state.accountByPhone(id);
			if (unverified != null && unverified != me) {
				unverified.phone = null;
			}
			me.phone = id;
			return Reply.ok();
		}
		if (!type.equals("qq") && !type.equals("weibo")) {
			return Reply.of(2, "不支持的账号类型");
		}
		if (id.isEmpty() || id.equals("0")) {
			return Reply.of(2, "授权失败，请重试");
		}
		Account owner = state.accountByThirdParty(type, id);
		if (owner != null && owner != me) {
			return Reply.of(2, "该账号已绑定其他用户");
		}
		if (type.equals("qq")) {
			me.qq = id;
		} else {
			me.weibo = id;
		}
		return Reply.ok();
	}

	/** userID → oid (md5 of "+86" and the phone), qq, weibo; "" for what is not bound. */
	static Reply bindCheck(Request req, ServerState state) {
		Account me = req.caller;
		return Reply.ok()
				.put("oid", me.phone == null || !me.verified ? "" : phoneOid(me.phone))
				.put("qq", me.qq == null ? "" : me.qq)
				.put("weibo", me.weibo == null ? "" : me.weibo);
	}

	/**
	 * A multipart image (the first file part) → 1 with the new icon "dir,middle,small,big"; the
	 * image is served at all three sizes under a new directory, so old URLs stay as they were.
	 */
	static Reply iconEdit(Request req, ServerState state) {
		Account me = req.caller;
		Request.Part part = req.files.isEmpty() ? null : req.files.values().iterator().next();
		if (part == null || part.data == null || part.data.length == 0) {
			return Reply.of(2, "请选择头像");
		}
		String dir = "u" + me.id + "v" + state.nextId();
		String[] names = { "m_" + me.id + ".png", "s_" + me.id + ".png", "b_" + me.id + ".png" };
		for (String name : names) {
			state.files.put(Assets.USER_RES + "userIcon/" + dir + "/" + name, part.data);
		}
		me.icon = dir + "," + names[0] + "," + names[1] + "," + names[2];
		return Reply.ok().put("icon", me.icon);
	}

	/**
	 * userID, type (1 Sina, 2 Tencent, 3 phone) → userList [{interID, state, userid, nickname,
	 * sex}]: the users of that type the caller is friends with (1) or has asked (2), those who
	 * invited the caller from that group (0), and, for phones, the numbers invited by SMS today
	 * that are not registered (4).
	 */
	static Reply userListByType(Request req, ServerState state) {
		Account me = req.caller;
		int type = req.integer("type", 0);
		if (type < 1 || type > 3) {
			return Reply.of(2, "类型错误");
		}
		JsonArray list = new JsonArray();
		for (Account o : state.accounts.values()) {
			String interID = type == 1 ? o.weibo : type == 2 ? o.qq : (o.phone != null && o.verified ? phoneOid(o.phone) : null);
			if (o == me || interID == null || interID.isEmpty()) {
				continue;
			}
			FriendRequest toMe = pending(state, o, me);
			int relation;
			if (me.friends.contains(o.id)) {
				relation = 1;
			} else if (toMe != null && toMe.type == INVITE_TYPE[type]) {
				relation = 0;
			} else if (pending(state, me, o) != null) {
				relation = 2;
			} else {
				continue;
			}
			JsonObject r = new JsonObject();
			r.addProperty("interID", interID);
			r.addProperty("state", relation);
			r.addProperty("userid", String.valueOf(o.id));
			r.addProperty("nickname", nickname(o));
			r.addProperty("sex", o.sex);
			list.add(r);
		}
		if (type == 3) {
			for (Map.Entry<String, Long> invite : me.smsInvites.entrySet()) {
				if (today(state, invite.getValue()) && registeredPhone(state, normalize(invite.getKey())) == null) {
					JsonObject r = new JsonObject();
					r.addProperty("interID", phoneOid(invite.getKey()));
					r.addProperty("state", 4);
					r.addProperty("userid", "");
					r.addProperty("nickname", "");
					r.addProperty("sex", 0);
					list.add(r);
				}
			}
		}
		return Reply.ok().put("userList", list);
	}

	/**
	 * type (oid|qq|weibo), list (a JSON array of phones, openids or uids) → list [{id, userID,
	 * nickname}] of those that are Owl users.
	 */
	static Reply filterRegistered(Request req, ServerState state) {
		String type = req.str("type");
		JsonElement sent = req.json("list");
		if (sent == null || !sent.isJsonArray()) {
			return Reply.of(2, "列表格式错误");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : sent.getAsJsonArray()) {
			String id = e.isJsonNull() ? "" : e.getAsString();
			Account a = byType(state, type, id);
			if (a != null) {
				JsonObject o = new JsonObject();
				o.addProperty("id", id);
				o.addProperty("userID", String.valueOf(a.id));
				o.addProperty("nickname", nickname(a));
				list.add(o);
			}
		}
		return Reply.ok().put("list", list);
	}

	/**
	 * userID, type (1 Sina, 2 Tencent, 3 phone), destID (uid, openid or phone) → 1 a friend
	 * request to that Owl user (asking again is no new request); 2 not a user, oneself, already
	 * friends, or they have asked the caller.
	 */
	static Reply inviteByWeb(Request req, ServerState state) {
		Account me = req.caller;
		int type = req.integer("type", 0);
		if (type < 1 || type > 3) {
			return Reply.of(2, "类型错误");
		}
		Account dest = byType(state, type == 1 ? "weibo" : type == 2 ? "qq" : "oid", req.str("destID"));
		if (dest == null) {
			return Reply.of(2, "对方还不是猫头鹰用户");
		}
		if (dest == me) {
			return Reply.of(2, "不能邀请自己");
		}
		if (me.friends.contains(dest.id)) {
			return Reply.of(2, "你们已经是好友了");
		}
		if (pending(state, dest, me) != null) {
			return Reply.of(2, "对方已向你发出好友请求，请接受");
		}
		if (pending(state, me, dest) == null) {
			FriendRequest r = new FriendRequest();
			r.id = state.nextId();
			r.fromId = me.id;
			r.toId = dest.id;
			r.type = INVITE_TYPE[type];
			r.time = state.now();
			state.friendRequests.add(r);
		}
		return Reply.ok();
	}

	/** destID (the user who asked) → 1 friends now; 2 no request from them. */
	static Reply acceptRequest(Request req, ServerState state) {
		Account me = req.caller;
		Account from = state.account(req.integer("destID", -1));
		if (from == null || pending(state, from, me) == null) {
			return Reply.of(2, "好友请求不存在");
		}
		for (FriendRequest r : state.friendRequests) {
			if (r.state == 0 && ((r.fromId == from.id && r.toId == me.id) || (r.fromId == me.id && r.toId == from.id))) {
				r.state = 1;
			}
		}
		state.makeFriends(me, from);
		return Reply.ok();
	}

	/** destID (the user who asked) → 1 their request ignored; 2 no request from them. */
	static Reply ignoreRequest(Request req, ServerState state) {
		Account me = req.caller;
		Account from = state.account(req.integer("destID", -1));
		FriendRequest r = from == null ? null : pending(state, from, me);
		if (r == null) {
			return Reply.of(2, "好友请求不存在");
		}
		while (r != null) {
			r.state = 2;
			r = pending(state, from, me);
		}
		return Reply.ok();
	}

	/**
	 * userID, type (1 search, 2 scan) → userList [{userID, nickname, icon (a full URL)}] of the
	 * users whose request of that kind waits for the caller, newest first.
	 */
	static Reply requestList(Request req, ServerState state) {
		Account me = req.caller;
		int type = req.integer("type", 0);
		JsonArray list = new JsonArray();
		for (int i = state.friendRequests.size() - 1; i >= 0; i--) {
			FriendRequest r = state.friendRequests.get(i);
			Account from = state.account(r.fromId);
			if (r.state != 0 || r.toId != me.id || r.type != type || from == null) {
				continue;
			}
			String[] icon = from.icon.split(",");
			JsonObject o = new JsonObject();
			o.addProperty("userID", String.valueOf(from.id));
			o.addProperty("nickname", nickname(from));
			o.addProperty("icon", USER_RES_URL + "userIcon/" + icon[0] + "/" + icon[2]);
			list.add(o);
		}
		return Reply.ok().put("userList", list);
	}

	/**
	 * contactList (a JSON object: contact id to its phones) → 1 with idsDone (contacts who are
	 * the caller's friends) and idsDoing (contacts the caller has asked); the phone book is kept.
	 */
	static Reply uploadContact(Request req, ServerState state) {
		Account me = req.caller;
		JsonElement sent = req.json("contactList");
		if (sent == null || !sent.isJsonObject()) {
			return Reply.of(2, "通讯录格式错误");
		}
		me.contacts.clear();
		JsonArray done = new JsonArray();
		JsonArray doing = new JsonArray();
		for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject().entrySet()) {
			List<String> phones = new ArrayList<String>();
			boolean isFriend = false;
			boolean asked = false;
			if (e.getValue().isJsonArray()) {
				for (JsonElement p : e.getValue().getAsJsonArray()) {
					String phone = normalize(p.getAsString());
					phones.add(phone);
					Account a = registeredPhone(state, phone);
					if (a != null && a != me) {
						isFriend |= me.friends.contains(a.id);
						asked |= pending(state, me, a) != null;
					}
				}
			}
			me.contacts.put(e.getKey(), phones);
			if (isFriend) {
				done.add(e.getKey());
			} else if (asked) {
				doing.add(e.getKey());
			}
		}
		return Reply.ok().put("idsDone", done).put("idsDoing", doing);
	}

	/**
	 * userID, destNum (a JSON array of phones as the app holds them) → 1 an invite SMS sent to
	 * each; 2 none given, or one was invited today already (then none is sent).
	 */
	static Reply inviteContact(Request req, ServerState state) {
		Account me = req.caller;
		JsonElement sent = req.json("destNum");
		if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
			return Reply.of(2, "请选择要邀请的人");
		}
		List<String> phones = new ArrayList<String>();
		for (JsonElement e : sent.getAsJsonArray()) {
			String phone = e.getAsString();
			Long last = me.smsInvites.get(phone);
			if (last != null && today(state, last)) {
				return Reply.of(2, "今天已经邀请过了");
			}
			phones.add(phone);
		}
		for (String phone : phones) {
			me.smsInvites.put(phone, state.now());
			Sms s = new Sms();
			s.phone = normalize(phone);
			s.code = "";
			s.text = "【XY游戏神器】" + nickname(me) + "邀请你一起玩游戏，下载猫头鹰就能加我为好友。";
			s.purpose = "invite";
			s.sentAt = state.now();
			state.sms.add(s);
		}
		return Reply.ok();
	}

	/** userID → inviteList: md5("+86" + phone) of the phones invited by SMS today. */
	static Reply inviteContactList(Request req, ServerState state) {
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Long> invite : req.caller.smsInvites.entrySet()) {
			if (today(state, invite.getValue())) {
				list.add(phoneOid(invite.getKey()));
			}
		}
		return Reply.ok().put("inviteList", list);
	}
}
