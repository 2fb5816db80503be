/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the "userAppInfo" endpoints: which
 * of the phone's apps are games (AppIsGameInfo), kept as the caller's games with their play
 * statistics, and games removed from the phone.
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.OwnedApp;
import com.solmera.stubs.server.Routes.Access;

final class UserAppRoutes {

	private UserAppRoutes() {
	}

	static void register(Routes routes) {
		routes.add("userAppInfo", "synchro", Access.OPTIONAL, UserAppRoutes::synchro);
		routes.add("userAppInfo", "appState", Access.OPTIONAL, UserAppRoutes::appState);
	}

	/**
	 * appList = [{packageName, playTime?, playCount?, lastPlayTime?, shareOpen?}] →
	 * {ok, msg, appList: [index of each sent entry that is a catalog game], timeStamp (seconds)}.
	 * Those games become the caller's; the play time and count sent (the plays since the phone's
	 * last report, which it then clears) are added to the kept ones (lastPlayTime never goes back).
	 * A caller with no token yet (the step right after sign-up) gets the answer, nothing is kept.
	 */
	static Reply synchro(Request req, ServerState state) {
		Account me = req.caller;
		JsonArray games = new JsonArray();
		JsonArray sent = array(req.json("appList"));
		for (int i = 0; i < sent.size(); i++) {
			JsonObject o = sent.get(i).isJsonObject() ? sent.get(i).getAsJsonObject() : new JsonObject();
			String pkg = o.has("packageName") ? o.get("packageName").getAsString() : "";
			if (state.game(pkg) == null) {
				continue;
			}
			games.add(i);
			if (me == null) {
				continue;
			}
			OwnedApp app = me.apps.get(pkg);
			if (app == null) {
				app = new OwnedApp();
				app.packageName = pkg;
				app.installedAt = state.nowSeconds();
				me.apps.put(pkg, app);
			}
			if (o.has("playTime")) {
				app.playTime += o.get("playTime").getAsLong();
			}
			if (o.has("playCount")) {
				app.playCount += o.get("playCount").getAsInt();
			}
			if (o.has("lastPlayTime")) {
				app.lastPlayTime = Math.max(app.lastPlayTime, o.get("lastPlayTime").getAsLong());
			}
			if (o.has("shareOpen") && !o.get("shareOpen").isJsonNull()) {
				app.shareOpen = o.get("shareOpen").getAsString();
			}
		}
		return Reply.ok().put("appList", games).put("timeStamp", state.nowSeconds());
	}

	/**
	 * unInstall = [{packageName}] → {ok, msg, appList: [index of each entry that was a game],
	 * timeStamp}; the games leave the caller's list (nobody's for a guest).
	 */
	static Reply appState(Request req, ServerState state) {
		JsonArray games = new JsonArray();
		JsonArray sent = array(req.json("unInstall"));
		for (int i = 0; i < sent.size(); i++) {
			JsonObject o = sent.get(i).isJsonObject() ? sent.get(i).getAsJsonObject() : new JsonObject();
			String pkg = o.has("packageName") ? o.get("packageName").getAsString() : "";
			if (state.game(pkg) != null) {
				games.add(i);
			}
			if (req.caller != null) {
				req.caller.apps.remove(pkg);
			}
		}
		return Reply.ok().put("appList", games).put("timeStamp", state.nowSeconds());
	}

	static JsonArray array(JsonElement e) {
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}
}
