/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the "index" endpoints: the game
 * index page (my games, what friends play, what friends installed lately), the caller's own data,
 * and the client configuration (newest client version, server clock).
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.ActivityCard;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.OwnedApp;
import com.solmera.stubs.server.Routes.Access;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IndexRoutes {

	/** A friend's game installed this recently counts as a new install. */
	static final long NEW_INSTALL_SECONDS = 7L * 86400;

	private IndexRoutes() {
	}

	static void register(Routes routes) {
		routes.add("index", "index", Access.OPTIONAL, IndexRoutes::indexPage);
		routes.add("index", "getMy", Access.USER, IndexRoutes::getMy);
		routes.add("index", "appConfig", Access.PUBLIC, IndexRoutes::appConfig);
	}

	/** The friends of one game: how many play it, the newest play, who they are. */
	private static final class FriendPlay {
		final Game game;
		final JsonArray friends = new JsonArray();
		long lastPlayTime;

		FriendPlay(Game game) {
			this.game = game;
		}

		JsonObject toJson() {
			JsonObject o = Views.appInfo(game);
			o.addProperty("playUser", friends.size());
			o.addProperty("lastPlayTime", lastPlayTime);
			o.add("friends", friends);
			return o;
		}
	}

	/**
	 * list = [{packageName, apkMd5?, versionCode (installed)}] of the phone's games →
	 * IndexPage {ok, msg, my, friend, friend_install, newInstall}.
	 * my: the catalog's games among the list, then the caller's other games known here (the app
	 * keeps those as "remote"); each with the server's version, so the app can tell updates, and
	 * the patch from the sent version when there is one (DownloadRoutes).
	 * friend: the games the caller's friends have, most friends first; friend_install: those a
	 * friend installed in the last week that the caller has not got; newInstall: their count.
	 * Sent games of a logged-in caller are recorded as theirs. Guests get only my.
	 */
	static Reply indexPage(Request req, ServerState state) {
		Account me = req.caller;
		long now = state.nowSeconds();
		Map<String, JsonObject> my = new LinkedHashMap<String, JsonObject>();
		JsonElement list = req.json("list");
		if (list != null && list.isJsonArray()) {
			for (JsonElement e : list.getAsJsonArray()) {
				JsonObject sent = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
				Game g = state.game(sent.has("packageName") ? sent.get("packageName").getAsString() : "");
				if (g == null) {
					continue;
				}
				if (me != null) {
					OwnedApp app = me.apps.get(g.packageName);
					if (app == null) {
						app = new OwnedApp();
						app.packageName = g.packageName;
						app.installedAt = now;
						me.apps.put(app.packageName, app);
					}
					app.versionCode = sent.has("versionCode") ? sent.get("versionCode").getAsInt() : 0;
				}
				my.put(g.packageName, Views.appInfo(g));
				DownloadRoutes.offerPatch(state, g, sent.has("versionCode") ? sent.get("versionCode").getAsInt() : 0,
						my.get(g.packageName));
			}
		}
		JsonArray friend = new JsonArray();
		JsonArray friendInstall = new JsonArray();
		if (me != null) {
			for (OwnedApp app : me.apps.values()) {
				Game g = state.game(app.packageName);
				if (g != null && !my.containsKey(g.packageName)) {
					my.put(g.packageName, Views.appInfo(g));
				}
				if (g != null) {
					my.get(g.packageName).addProperty("lastPlayTime", app.lastPlayTime);
				}
			}
			Map<String, FriendPlay> played = new LinkedHashMap<String, FriendPlay>();
			Map<String, FriendPlay> installed = new LinkedHashMap<String, FriendPlay>();
			for (Account f : state.friendsOf(me)) {
				for (OwnedApp app : f.apps.values()) {
					Game g = state.game(app.packageName);
					if (g == null) {
						continue;
					}
					add(played, g, f, app);
					if (now - app.installedAt <= NEW_INSTALL_SECONDS && !my.containsKey(g.packageName)) {
						add(installed, g, f, app);
					}
				}
			}
			for (FriendPlay p : sorted(played)) {
				friend.add(p.toJson());
			}
			for (FriendPlay p : sorted(installed)) {
				friendInstall.add(p.toJson());
			}
		}
		JsonArray myArray = new JsonArray();
		for (JsonObject o : my.values()) {
			myArray.add(o);
		}
		return Reply.ok()
				.put("my", myArray)
				.put("friend", friend)
				.put("friend_install", friendInstall)
				.put("newInstall", friendInstall.size());
	}

	private static void add(Map<String, FriendPlay> map, Game g, Account friend, OwnedApp app) {
		FriendPlay p = map.get(g.packageName);
		if (p == null) {
			p = new FriendPlay(g);
			map.put(g.packageName, p);
		}
		p.friends.add(Views.friendBrief(friend));
		p.lastPlayTime = Math.max(p.lastPlayTime, app.lastPlayTime);
	}

	private static List<FriendPlay> sorted(Map<String, FriendPlay> map) {
		List<FriendPlay> out = new ArrayList<FriendPlay>(map.values());
		out.sort((x, y) -> x.friends.size() != y.friends.size() ? y.friends.size() - x.friends.size()
				: Long.compare(y.lastPlayTime, x.lastPlayTime));
		return out;
	}

	/** The caller's own data: {ok, msg, userID, uname, oid (phone), userinfo, friendCount, appCount}. */
	static Reply getMy(Request req, ServerState state) {
		Account me = req.caller;
		return Reply.ok()
				.put("userID", me.id)
				.put("uname", me.uname)
				.put("oid", me.phone == null ? "" : me.phone)
				.put("userinfo", Views.userinfo(me))
				.put("friendCount", me.friends.size())
				.put("appCount", me.apps.size());
	}

	/**
	 * AppConfigEntity: verson (the newest client versionCode; apkFile serves it), message (what is
	 * new), update (the sent versionCode is older), timeStamp (server clock, seconds),
	 * synchro_time, invite_min, activeState (1 while activity cards remain), oid (1 if the caller,
	 * named by a good token, has a phone).
	 */
	static Reply appConfig(Request req, ServerState state) {
		Account me = null;
		if (state.checkToken(req.callerId(), req.str("token")) == ServerState.TokenState.VALID) {
			me = state.account(req.callerId());
		}
		int active = 0;
		for (ActivityCard card : state.cards) {
			if (card.remaining > 0) {
				active = 1;
			}
		}
		return Reply.ok()
				.put("verson", state.clientVersionCode)
				.put("message", state.clientMessage)
				.put("update", req.integer("versionCode", 0) < state.clientVersionCode)
				.put("timeStamp", state.nowSeconds())
				.put("synchro_time", state.synchroTime)
				.put("invite_min", state.inviteMin)
				.put("activeState", active)
				.put("oid", me != null && me.phone != null ? 1 : 0);
	}
}
