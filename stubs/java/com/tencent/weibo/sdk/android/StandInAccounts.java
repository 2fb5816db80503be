/*
 * Part of the Tencent Weibo SDK stand-in (no such class in the SDK): the few Tencent Weibo
 * accounts it holds, the tokens its Authorize screen hands out and the posts made through
 * WeiboAPI. Authorize signs in the account whose openid the system property "owl.tencent.openid"
 * names (default: the first one); "none" plays a user who closes the page. The API stand-ins
 * answer from these accounts. A token is "txoauth" + openid.
 */
package com.tencent.weibo.sdk.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class StandInAccounts {

	/** Seconds a token lasts, as Tencent reports it in expires_in. */
	public static final String EXPIRES_IN = "8035200";

	private static final String TOKEN_PREFIX = "txoauth";

	/** openid, name, nick, sex (1 male, 2 female). Every account follows all the others. */
	private static final String[][] ACCOUNTS = {
			{ "A1B2C3D4E5F60718293A4B5C6D7E8F90", "owl_qq_he", "何小鸮", "1" },
			{ "B2C3D4E5F60718293A4B5C6D7E8F90A1", "owl_qq_ma", "马晓晴", "2" },
			{ "C3D4E5F60718293A4B5C6D7E8F90A1B2", "owl_qq_sun", "孙悟", "1" },
			{ "D4E5F60718293A4B5C6D7E8F90A1B2C3", "owl_qq_zhao", "赵小Q", "2" },
	};

	private static final List<JSONObject> posts = new ArrayList<JSONObject>();

	private StandInAccounts() {
	}

	/** The openid Authorize signs in, or null when the user closes the page. */
	public static String signedInOpenId() {
		String openid = System.getProperty("owl.tencent.openid", ACCOUNTS[0][0]);
		return find(openid) == null ? null : openid;
	}

	public static String[] find(String openid) {
		for (String[] account : ACCOUNTS) {
			if (account[0].equals(openid)) {
				return account;
			}
		}
		return null;
	}

	public static String tokenOf(String openid) {
		return TOKEN_PREFIX + openid;
	}

	/** The openid a token this stand-in handed out belongs to, or null for any other token. */
	public static String openIdOfToken(String token) {
		// A token here never runs out: only the prefix and a known openid are checked, so it stays
		// good past expires_in, unlike a Tencent token.
		if (token == null || !token.startsWith(TOKEN_PREFIX)) {
			return null;
		}
		String openid = token.substring(TOKEN_PREFIX.length());
		return find(openid) == null ? null : openid;
	}

	/** A user as user/info and friends/idollist give them; head has no size suffix. */
	public static JSONObject user(String[] account) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("openid", account[0]);
		user.put("name", account[1]);
		user.put("nick", account[2]);
		user.put("sex", Integer.parseInt(account[3]));
		user.put("head", "http://app.qlogo.example/mbloghead/" + account[0].toLowerCase());
		return user;
	}

	/** friends/idollist: reqnum users self follows from startindex; hasnext 0 while more follow. */
	public static JSONObject idols(String self, int reqnum, int startindex) throws JSONException {
		List<String[]> all = new ArrayList<String[]>();
		for (String[] account : ACCOUNTS) {
			if (!account[0].equals(self)) {
				all.add(account);
			}
		}
		int from = Math.max(0, Math.min(startindex, all.size()));
		int to = Math.min(all.size(), from + Math.max(reqnum, 0));
		JSONArray info = new JSONArray();
		for (int i = from; i < to; i++) {
			info.put(user(all.get(i)));
		}
		JSONObject data = new JSONObject();
		data.put("info", info);
		data.put("hasnext", to < all.size() ? 0 : 1);
		data.put("nextstartpos", to);
		data.put("timestamp", System.currentTimeMillis() / 1000);
		return data;
	}

	/** user/infos: the users named by openids joined with "_"; unknown ones are left out. */
	public static JSONObject users(String fopenids) throws JSONException {
		JSONArray info = new JSONArray();
		for (String openid : fopenids.split("_")) {
			String[] account = find(openid);
			if (account != null) {
				info.put(user(account));
			}
		}
		JSONObject data = new JSONObject();
		data.put("info", info);
		data.put("hasnext", 1);
		return data;
	}

	/** t/add: posts content as self; data holds the post's id and time. */
	public static JSONObject post(String self, String content) throws JSONException {
		synchronized (posts) {
			JSONObject post = new JSONObject();
			post.put("id", String.valueOf(200000000000L + posts.size() + 1));
			post.put("time", System.currentTimeMillis() / 1000);
			post.put("openid", self);
			post.put("text", content);
			posts.add(post);
			JSONObject data = new JSONObject();
			data.put("id", post.get("id"));
			data.put("time", post.get("time"));
			return data;
		}
	}

	/** The posts made so far, oldest first. */
	public static List<JSONObject> posts() {
		synchronized (posts) {
			return new ArrayList<JSONObject>(posts);
		}
	}
}
