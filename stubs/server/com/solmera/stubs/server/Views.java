/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the JSON shapes that several
 * replies share, with the field names the app's entity classes read (AppInfo, UserInfo, the login
 * payload of LoginActivity/LoginUtil).
 */
package com.solmera.stubs.server;

import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.OwnedApp;

import java.util.Locale;

public final class Views {

	private Views() {
	}

	/** AppInfo: no "img", so the app builds icon URLs from distribution/packageName/versionCode. */
	public static JsonObject appInfo(Game g) {
		JsonObject o = new JsonObject();
		o.addProperty("packageName", g.packageName);
		o.addProperty("appLabel", g.appLabel);
		o.addProperty("versionCode", g.versionCode);
		o.addProperty("versionName", g.versionName);
		o.addProperty("distribution", g.distribution);
		o.addProperty("size", size(g.apkLength));
		o.addProperty("appCategory", g.category);
		o.addProperty("appIntroduce", g.description);
		o.addProperty("appSnapImageCount", g.screenshots);
		// a five-star rating: the catalog's score is out of 10 (the detail's appNewScore)
		o.addProperty("appScore", g.score / 2);
		o.addProperty("dNum", g.downloads);
		o.addProperty("isFree", g.isFree);
		// AppInfo.TYPE_INSTALL: the whole apk (no patches are made)
		o.addProperty("uptype", 2);
		return o;
	}

	/** "48.2KB", "1.5MB" */
	public static String size(long bytes) {
		if (bytes < 1024 * 1024) {
			return String.format(Locale.US, "%.1fKB", bytes / 1024f);
		}
		return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
	}

	public static long totalPlayTime(Account a) {
		long total = 0;
		for (OwnedApp app : a.apps.values()) {
			total += app.playTime;
		}
		return total;
	}

	/** The "userinfo" of a login reply; passworld is what the app stores for updateToken. */
	public static JsonObject userinfo(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("icon", a.icon);
		o.addProperty("nickname", a.nickname);
		o.addProperty("sign", a.sign);
		o.addProperty("sex", a.sex);
		o.addProperty("passworld", a.password);
		o.addProperty("totalPlayTime", totalPlayTime(a));
		return o;
	}

	/** A friend as the index page lists them: {id:"123", nickname, icon:"dir,m,s,b"}. */
	public static JsonObject friendBrief(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(a.id));
		o.addProperty("nickname", a.nickname);
		o.addProperty("icon", a.icon);
		return o;
	}

	/**
	 * The login payload of userLogin, userLoginAuth and userAuthLogin (ok=1): a new token, and
	 * logined 0 on the account's first login, else 1.
	 */
	public static Reply login(ServerState state, Account a, String pushid) {
		boolean first = a.loginCount == 0;
		a.loginCount++;
		if (pushid != null && !pushid.isEmpty()) {
			a.pushid = pushid;
		}
		return Reply.ok()
				.put("userID", a.id)
				.put("token", state.issueToken(a))
				.put("uname", a.uname)
				.put("logined", first ? 0 : 1)
				.put("userinfo", userinfo(a));
	}
}
