/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): fills a new state from the data
 * file stubs/server/seed.json (another file can be named by the system property owl.server.seed):
 * the client version appConfig announces, the game catalog, a few accounts with their games and
 * friends, and activity cards; then makes the files served for them (Assets).
 * Seed passwords are plain text; accounts keep md5(password), as the app sends it.
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.ActivityCard;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.OwnedApp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

final class Seed {

	static final String DEFAULT_FILE = "stubs/server/seed.json";

	private Seed() {
	}

	static ServerState load() throws IOException {
		Path file = Paths.get(System.getProperty("owl.server.seed", DEFAULT_FILE));
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
				.getAsJsonObject();
		ServerState state = new ServerState();
		long nowSec = state.nowSeconds();

		JsonObject client = seed.getAsJsonObject("client");
		state.clientVersionCode = client.get("versionCode").getAsInt();
		state.clientVersionName = client.get("versionName").getAsString();
		state.clientMessage = client.get("message").getAsString();
		state.synchroTime = client.get("synchroTime").getAsInt();
		state.inviteMin = client.get("inviteMin").getAsInt();
		state.files.put("/owl.apk", Assets.apk("com.solmera.owl", state.clientVersionCode, state.clientVersionName,
				"Owl", 16 * 1024));
		state.files.put("/protocal.html", ("<html><head><meta charset=\"utf-8\"><title>Owl 用户协议</title></head><body>"
				+ "<h3>Owl 用户协议与隐私条款</h3><p>" + client.get("protocol").getAsString() + "</p></body></html>")
				.getBytes(StandardCharsets.UTF_8));

		for (JsonElement e : seed.getAsJsonArray("games")) {
			JsonObject o = e.getAsJsonObject();
			Game g = new Game();
			g.packageName = o.get("packageName").getAsString();
			g.appLabel = o.get("appLabel").getAsString();
			g.versionCode = o.get("versionCode").getAsInt();
			g.versionName = o.get("versionName").getAsString();
			g.category = o.get("category").getAsString();
			g.distribution = o.get("distribution").getAsInt();
			g.description = o.get("description").getAsString();
			g.screenshots = o.get("screenshots").getAsInt();
			g.score = o.get("score").getAsFloat();
			g.downloads = o.get("downloads").getAsInt();
			state.games.put(g.packageName, g);
			Assets.addGame(state, g, o.get("sizeKb").getAsInt() * 1024);
			if (o.has("patchFrom")) {
				JsonObject from = o.getAsJsonObject("patchFrom");
				DownloadRoutes.addPatch(state, g, from.get("versionCode").getAsInt(),
						from.get("versionName").getAsString(), o.get("sizeKb").getAsInt() * 1024);
			}
		}

		// Default icon for accounts without their own (grey).
		Account blank = new Account();
		blank.icon = ServerState.DEFAULT_ICON;
		Assets.addUserIcon(state, blank, 0);

		JsonArray accounts = seed.getAsJsonArray("accounts");
		for (JsonElement e : accounts) {
			JsonObject o = e.getAsJsonObject();
			Account a = state.newAccount();
			a.phone = o.get("phone").getAsString();
			a.uname = a.phone;
			a.password = ServerState.md5(o.get("password").getAsString());
			a.nickname = o.get("nickname").getAsString();
			a.sex = o.get("sex").getAsInt();
			a.sign = o.get("sign").getAsString();
			a.verified = true;
			a.loginCount = 1;
			a.icon = "u" + a.id + ",m_" + a.id + ".png,s_" + a.id + ".png,b_" + a.id + ".png";
			Assets.addUserIcon(state, a, a.id);
			for (JsonElement ae : o.getAsJsonArray("apps")) {
				JsonObject ao = ae.getAsJsonObject();
				OwnedApp app = new OwnedApp();
				app.packageName = ao.get("packageName").getAsString();
				app.versionCode = state.game(app.packageName).versionCode;
				app.playTime = ao.get("playTime").getAsLong();
				app.playCount = ao.get("playCount").getAsInt();
				app.lastPlayTime = nowSec - ao.get("playedHoursAgo").getAsLong() * 3600;
				app.installedAt = nowSec - ao.get("installedDaysAgo").getAsLong() * 86400;
				a.apps.put(app.packageName, app);
			}
		}
		for (JsonElement e : accounts) {
			JsonObject o = e.getAsJsonObject();
			Account a = state.accountByPhone(o.get("phone").getAsString());
			for (JsonElement f : o.getAsJsonArray("friends")) {
				state.makeFriends(a, state.accountByPhone(f.getAsString()));
			}
		}

		for (JsonElement e : seed.getAsJsonArray("cards")) {
			JsonObject o = e.getAsJsonObject();
			ActivityCard card = new ActivityCard();
			card.id = o.get("id").getAsInt();
			card.name = o.get("name").getAsString();
			card.value = o.get("value").getAsInt();
			card.remaining = o.get("count").getAsInt();
			state.cards.add(card);
		}
		SquareRoutes.seed(state, seed.getAsJsonObject("gossip"));
		return state;
	}
}
