/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the friend endpoints of the friends
 * tab, adding friends, nearby people, contacts and profiles: the friend list with remarks and games,
 * user search, friend requests (an add is a pending request; a request both ways
 * makes friends), remarks, sharing the app by SMS, the friend card and profile, the friends'
 * timeline, the players of a game, and locations with the nearby users.
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.FriendRequest;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.Location;
import com.solmera.stubs.server.Model.OwnedApp;
import com.solmera.stubs.server.Model.Sms;
import com.solmera.stubs.server.Routes.Access;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class FriendRoutes {

	/** Users a search gives at most. */
	static final int SEARCH_MAX = 20;
	/** Users a page of getNearUsers holds. */
	static final int NEAR_PAGE_SIZE = 20;
	/** Timeline entries a page of getFriendsDynamic holds. */
	static final int DYNAMIC_PAGE_SIZE = 20;

	private FriendRoutes() {
	}

	static void register(Routes routes) {
		routes.add("friendLogic", "getFriendList", Access.USER, FriendRoutes::friendList);
		routes.add("friendLogic", "searchUser", Access.OPTIONAL, FriendRoutes::searchUser);
		routes.add("friendLogic", "addFriend", Access.USER, FriendRoutes::addFriend);
		routes.add("friendLogic", "setFriendRemark", Access.USER, FriendRoutes::setRemark);
		routes.add("index", "owlAppShared", Access.USER, FriendRoutes::appShared);
		routes.add("friendLogic", "getFriendCard", Access.USER, FriendRoutes::friendCard);
		routes.add("friendLogic", "getFriendInfo", Access.OPTIONAL, FriendRoutes::friendInfo);
		routes.add("friendLogic", "getFriendsDynamic", Access.USER, FriendRoutes::friendsDynamic);
		routes.add("owlLogic", "appActive", Access.OPTIONAL, FriendRoutes::appActive);
		routes.add("Location", "uploadLocation", Access.USER, FriendRoutes::uploadLocation);
		routes.add("Location", "getNearUsers", Access.OPTIONAL, FriendRoutes::nearUsers);
	}

	/** The caller's games (catalog ones), last played first. */
	static JsonArray games(ServerState state, Account a) {
		List<OwnedApp> apps = new ArrayList<OwnedApp>(a.apps.values());
		apps.sort((x, y) -> Long.compare(y.lastPlayTime, x.lastPlayTime));
		JsonArray out = new JsonArray();
		for (OwnedApp app : apps) {
			Game g = state.game(app.packageName);
			if (g != null) {
				out.add(Views.appInfo(g));
			}
		}
		return out;
	}

	/**
	 * UserInfo as me sees a: my remark for a; "oid", a's phone as the app keys its contacts
	 * (md5 of "+86" and the number), only to a friend or a itself.
	 */
	static JsonObject userInfo(Account me, Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("userID", a.id);
		o.addProperty("nickname", a.nickname);
		o.addProperty("remark", me == null ? "" : me.remarks.getOrDefault(a.id, ""));
		o.addProperty("icon", a.icon);
		boolean close = me != null && (me == a || me.friends.contains(a.id));
		o.addProperty("oid", close && a.phone != null ? ServerState.md5("+86" + a.phone) : "");
		o.addProperty("sex", a.sex);
		o.addProperty("sign", a.sign);
		o.addProperty("totalPlayTime", Views.totalPlayTime(a));
		return o;
	}

	static FriendRequest pending(ServerState state, int fromId, int toId) {
		for (FriendRequest r : state.friendRequests) {
			if (r.fromId == fromId && r.toId == toId && r.state == 0) {
				return r;
			}
		}
		return null;
	}

	/** 1 friends, 2 my request to a is pending, 0 neither. */
	static int relation(ServerState state, Account me, Account a) {
		if (me == null) {
			return 0;
		}
		if (me.friends.contains(a.id)) {
			return 1;
		}
		return pending(state, me.id, a.id) != null ? 2 : 0;
	}

	/** FriendsEntity: {ok, msg, friendsList: [{userInfo, appInfos}]}. */
	static Reply friendList(Request req, ServerState state) {
		Account me = req.caller;
		JsonArray list = new JsonArray();
		for (Account f : state.friendsOf(me)) {
			JsonObject o = new JsonObject();
			o.add("userInfo", userInfo(me, f));
			o.add("appInfos", games(state, f));
			list.add(o);
		}
		return Reply.ok().put("friendsList", list);
	}

	/**
	 * userInfo (text) → SearchUserResp {ok, msg, friendsList: [{userID (text), nickname, icon,
	 * isFriend (relation), sex, sign}]}: registered users whose id or phone is the text or whose
	 * nickname holds it (any case), at most SEARCH_MAX; 2 for empty text.
	 */
	static Reply searchUser(Request req, ServerState state) {
		String text = req.str("userInfo").trim();
		if (text.isEmpty()) {
			return Reply.of(2, "请输入要查找的内容");
		}
		String lower = text.toLowerCase();
		JsonArray list = new JsonArray();
		for (Account a : state.accounts.values()) {
			if (!a.verified || a.nickname.isEmpty() || list.size() >= SEARCH_MAX) {
				continue;
			}
			if (String.valueOf(a.id).equals(text) || text.equals(a.phone) || a.nickname.toLowerCase().contains(lower)) {
				JsonObject o = new JsonObject();
				o.addProperty("userID", String.valueOf(a.id));
				o.addProperty("nickname", a.nickname);
				o.addProperty("icon", a.icon);
				o.addProperty("isFriend", relation(state, req.caller, a));
				o.addProperty("sex", a.sex);
				o.addProperty("sign", a.sign);
				list.add(o);
			}
		}
		return Reply.ok().put("friendsList", list);
	}

	/**
	 * destID and type (1 search) or QRTime (a scanned card) → AddFriendResp {ok, msg, destID}: the
	 * caller's request to destID, pending until destID accepts; when destID already asked the
	 * caller, both become friends. 2 unknown user or oneself; 3 already friends.
	 */
	static Reply addFriend(Request req, ServerState state) {
		Account me = req.caller;
		Account dest = state.account(req.integer("destID", -1));
		if (dest == null || !dest.verified) {
			return Reply.of(2, "该用户不存在");
		}
		if (dest == me) {
			return Reply.of(2, "不能添加自己为好友");
		}
		if (me.friends.contains(dest.id)) {
			return Reply.of(3, "你们已经是好友了");
		}
		FriendRequest back = pending(state, dest.id, me.id);
		if (back != null) {
			back.state = 1;
			state.makeFriends(me, dest);
			return Reply.ok().put("destID", String.valueOf(dest.id));
		}
		FriendRequest r = pending(state, me.id, dest.id);
		if (r == null) {
			r = new FriendRequest();
			r.id = state.nextId();
			r.fromId = me.id;
			r.toId = dest.id;
			state.friendRequests.add(r);
		}
		r.type = req.params.containsKey("QRTime") ? 2 : req.integer("type", 1);
		r.time = state.nowSeconds();
		return Reply.ok().put("destID", String.valueOf(dest.id));
	}

	/**
	 * fRemarks = [{userID, remark}] → ok: each remark set on the caller's friend (an empty one
	 * cleared); entries naming no friend are left out. 2 when the list is missing.
	 */
	static Reply setRemark(Request req, ServerState state) {
		Account me = req.caller;
		JsonElement list = req.json("fRemarks");
		if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
			return Reply.of(2, "参数错误");
		}
		for (JsonElement e : list.getAsJsonArray()) {
			JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			int id = o.has("userID") ? o.get("userID").getAsInt() : -1;
			String remark = o.has("remark") && !o.get("remark").isJsonNull() ? o.get("remark").getAsString().trim() : "";
			if (!me.friends.contains(id)) {
				continue;
			}
			if (remark.isEmpty()) {
				me.remarks.remove(id);
			} else {
				me.remarks.put(id, remark);
			}
		}
		return Reply.ok();
	}

	/**
	 * phoneList = JSON array of phones → ok, an SMS recommending the app "sent" to each; 2 for
	 * none.
	 */
	static Reply appShared(Request req, ServerState state) {
		JsonArray phones = UserAppRoutes.array(req.json("phoneList"));
		if (phones.size() == 0) {
			return Reply.of(2, "请选择联系人");
		}
		for (JsonElement e : phones) {
			Sms s = new Sms();
			s.phone = e.getAsString().replace("-", "").replace(" ", "").replaceFirst("^\\+86", "");
			s.code = "";
			s.text = "【猫头鹰】" + req.caller.nickname + "向你推荐了猫头鹰，和好友一起玩游戏。";
			s.purpose = "share";
			s.sentAt = state.now();
			state.sms.add(s);
		}
		return Reply.ok();
	}

	/**
	 * userID → FriendCardEntity {ok, msg, icon, remark, nickname, sex, sign, nid (the user's
	 * number), oid (as userInfo's), totalPlayTime}; 2 unknown user.
	 */
	static Reply friendCard(Request req, ServerState state) {
		Account a = state.account(req.integer("userID", -1));
		if (a == null) {
			return Reply.of(2, "该用户不存在");
		}
		JsonObject o = userInfo(req.caller, a);
		Reply r = Reply.ok();
		for (String name : new String[] { "icon", "remark", "nickname", "sex", "sign", "oid", "totalPlayTime" }) {
			r.put(name, o.get(name));
		}
		return r.put("nid", String.valueOf(a.id));
	}

	/**
	 * userID → {ok, msg, userInfo, isFriend (relation), appInfos (their games), topics (their
	 * circle topics, newest first, to the user and his friends as the circle shows them)}: the
	 * profile of FriendDetailActivity; 2 unknown user.
	 */
	static Reply friendInfo(Request req, ServerState state) {
		Account me = req.caller;
		Account a = state.account(req.integer("userID", -1));
		if (a == null) {
			return Reply.of(2, "该用户不存在");
		}
		JsonArray topics = new JsonArray();
		if (me != null && (me == a || me.friends.contains(a.id))) {
			for (int i = state.topics.size() - 1; i >= 0; i--) {
				if (state.topics.get(i).ownerId == a.id) {
					topics.add(CircleRoutes.topicInfo(state, me, state.topics.get(i)));
				}
			}
		}
		return Reply.ok()
				.put("userInfo", userInfo(me, a))
				.put("isFriend", relation(state, me, a))
				.put("appInfos", games(state, a))
				.put("topics", topics);
	}

	/**
	 * page (0, 1, ...) → DynamicList {ok, msg, dynamic: [{timeStamp, list: [DynamicEntity]}], end}:
	 * the friends' installs (type 0) and plays (type 1, minutes played in all), newest first,
	 * DYNAMIC_PAGE_SIZE a page, grouped by day; end 1 on the last page. Entries after the caller's
	 * last look at page 0 are unread (readState 0).
	 */
	static Reply friendsDynamic(Request req, ServerState state) {
		Account me = req.caller;
		List<JsonObject> entries = new ArrayList<JsonObject>();
		for (Account f : state.friendsOf(me)) {
			for (OwnedApp app : f.apps.values()) {
				Game g = state.game(app.packageName);
				if (g == null) {
					continue;
				}
				if (app.installedAt > 0) {
					entries.add(dynamicEntity(me, f, g, 0, 0, app.installedAt));
				}
				if (app.lastPlayTime > 0) {
					entries.add(dynamicEntity(me, f, g, 1, (int) (app.playTime / 60), app.lastPlayTime));
				}
			}
		}
		entries.sort(Comparator.comparingLong((JsonObject o) -> o.get("contentTime").getAsLong()).reversed());
		int page = Math.max(0, req.integer("page", 0));
		int from = Math.min(entries.size(), page * DYNAMIC_PAGE_SIZE);
		int to = Math.min(entries.size(), from + DYNAMIC_PAGE_SIZE);
		JsonArray groups = new JsonArray();
		JsonObject group = null;
		for (JsonObject e : entries.subList(from, to)) {
			long day = e.get("contentTime").getAsLong() / 86400;
			if (group == null || group.get("timeStamp").getAsLong() / 86400 != day) {
				group = new JsonObject();
				group.addProperty("timeStamp", e.get("contentTime").getAsLong());
				group.add("list", new JsonArray());
				groups.add(group);
			}
			group.getAsJsonArray("list").add(e);
		}
		if (page == 0) {
			me.dynamicReadAt = state.nowSeconds();
		}
		return Reply.ok().put("dynamic", groups).put("end", to >= entries.size() ? 1 : 0);
	}

	private static JsonObject dynamicEntity(Account me, Account f, Game g, int type, int minutes, long time) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", f.id);
		o.addProperty("nickname", f.nickname);
		o.addProperty("icon", f.icon);
		o.addProperty("readState", time > me.dynamicReadAt ? 0 : 1);
		o.addProperty("type", type);
		o.addProperty("minutes", minutes);
		o.addProperty("appLabel", g.appLabel);
		o.addProperty("packageName", g.packageName);
		o.addProperty("distribution", g.distribution);
		o.addProperty("versionCode", g.versionCode);
		o.addProperty("contentTime", time);
		return o;
	}

	/**
	 * packageName → InstallPeopleInfoList {ok, msg, friendsList: [{userID, nickname, playCount,
	 * lastPlayTime, image}] (the caller's friends who have the game, last played first),
	 * strangerList: [{uid, icon}] (the others who have it)}; 2 unknown game.
	 */
	static Reply appActive(Request req, ServerState state) {
		Game g = state.game(req.str("packageName"));
		if (g == null) {
			return Reply.of(2, "该游戏不存在");
		}
		Account me = req.caller;
		List<Account> players = new ArrayList<Account>();
		for (Account a : state.accounts.values()) {
			if (a != me && a.apps.containsKey(g.packageName)) {
				players.add(a);
			}
		}
		players.sort((x, y) -> Long.compare(y.apps.get(g.packageName).lastPlayTime, x.apps.get(g.packageName).lastPlayTime));
		JsonArray friends = new JsonArray();
		JsonArray strangers = new JsonArray();
		for (Account a : players) {
			OwnedApp app = a.apps.get(g.packageName);
			JsonObject o = new JsonObject();
			if (me != null && me.friends.contains(a.id)) {
				o.addProperty("userID", a.id);
				o.addProperty("nickname", a.nickname);
				o.addProperty("playCount", app.playCount);
				o.addProperty("lastPlayTime", app.lastPlayTime);
				o.addProperty("image", a.icon);
				friends.add(o);
			} else {
				o.addProperty("uid", a.id);
				o.addProperty("icon", a.icon);
				strangers.add(o);
			}
		}
		return Reply.ok().put("friendsList", friends).put("strangerList", strangers);
	}

	/** longtitude (sic), latitude → the caller's location; null when either is missing. */
	static Location location(Request req, ServerState state) {
		double lng = req.real("longtitude", Double.NaN);
		double lat = req.real("latitude", Double.NaN);
		if (Double.isNaN(lng) || Double.isNaN(lat)) {
			return null;
		}
		Location l = new Location();
		l.longitude = lng;
		l.latitude = lat;
		l.time = state.nowSeconds();
		return l;
	}

	/** longtitude, latitude → ok, kept as the caller's location; 2 without them. */
	static Reply uploadLocation(Request req, ServerState state) {
		Location l = location(req, state);
		if (l == null) {
			return Reply.of(2, "无法获取您的位置");
		}
		req.caller.location = l;
		return Reply.ok();
	}

	/**
	 * longtitude, latitude (kept as the caller's location), page → NearFriendsEntity {ok, msg,
	 * nearUsers: [{uid, distance (m), userinfo, app}]}: the other users with a location, nearest
	 * first, NEAR_PAGE_SIZE a page (empty past the last). Without a position sent, the caller's
	 * kept one is used; 2 when there is none.
	 */
	static Reply nearUsers(Request req, ServerState state) {
		Account me = req.caller;
		Location here = location(req, state);
		if (here == null && me != null) {
			here = me.location;
		} else if (here != null && me != null) {
			me.location = here;
		}
		if (here == null) {
			return Reply.of(2, "无法获取您的位置");
		}
		List<Account> near = new ArrayList<Account>();
		for (Account a : state.accounts.values()) {
			if (a != me && a.location != null) {
				near.add(a);
			}
		}
		final Location from = here;
		near.sort(Comparator.comparingDouble(a -> distance(from, a.location)));
		int page = Math.max(0, req.integer("page", 0));
		JsonArray list = new JsonArray();
		for (int i = page * NEAR_PAGE_SIZE; i < near.size() && i < (page + 1) * NEAR_PAGE_SIZE; i++) {
			Account a = near.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("uid", a.id);
			o.addProperty("distance", (int) Math.round(distance(from, a.location)));
			JsonObject info = new JsonObject();
			info.addProperty("nickname", a.nickname);
			info.addProperty("icon", a.icon);
			info.addProperty("sex", a.sex);
			info.addProperty("sign", a.sign);
			o.add("userinfo", info);
			o.add("app", games(state, a));
			list.add(o);
		}
		return Reply.ok().put("nearUsers", list);
	}

	/** Great-circle distance in metres. */
	static double distance(Location a, Location b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
