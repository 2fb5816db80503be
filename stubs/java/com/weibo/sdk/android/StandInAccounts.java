/*
 * Part of the Sina Weibo SDK stand-in (no such class in the SDK): the few Weibo accounts it
 * holds, the tokens its authorize hands out, and the statuses posted through StatusesAPI. It
 * plays the Weibo side: Weibo.authorize signs in the account named by the system property
 * "owl.weibo.uid" (default: the first one), and the API stand-ins answer from these accounts.
 * A token is "2.00sina" + uid; the server stand-in checks a Weibo login with uidOfToken(token).
 */
package com.weibo.sdk.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class StandInAccounts {

	/** Seconds a token lasts, as Weibo reports it in expires_in. */
	public static final String EXPIRES_IN = "157679999";

	private static final String TOKEN_PREFIX = "2.00sina";

	/** id, name, screen_name, gender. Every account follows all the others. */
	private static final String[][] ACCOUNTS = {
			{ "1900000001", "owl_lin", "林小枭", "f" },
			{ "1900000002", "owl_chen", "陈大鹏", "m" },
			{ "1900000003", "owl_zhou", "周游", "m" },
			{ "1900000004", "owl_wu", "吴晓月", "f" },
	};

	private static final List<JSONObject> statuses = new ArrayList<JSONObject>();

	private StandInAccounts() {
	}

	/** The uid authorize signs in: "owl.weibo.uid" if set, else the first account. */
	static String signedInUid() {
		return System.getProperty("owl.weibo.uid", ACCOUNTS[0][0]);
	}

	public static String tokenOf(String uid) {
		return TOKEN_PREFIX + uid;
	}

	/** The uid a token this Weibo handed out belongs to, or 0 for any other token. */
	public static long uidOfToken(String token) {
		// Tokens here never run out: only the prefix and a known uid are checked, so a token stays
		// good past expires_in and the 21327 expired_token answer never comes.
		if (token == null || !token.startsWith(TOKEN_PREFIX)) {
			return 0;
		}
		String uid = token.substring(TOKEN_PREFIX.length());
		return find(uid) == null ? 0 : Long.parseLong(uid);
	}

	static String[] find(String uid) {
		for (String[] account : ACCOUNTS) {
			if (account[0].equals(uid)) {
				return account;
			}
		}
		return null;
	}

	/** users/show: the user object, or an error for an unknown uid. */
	public static JSONObject user(long uid) throws WeiboException, JSONException {
		String[] account = find(String.valueOf(uid));
		if (account == null) {
			throw new WeiboException("User does not exists!", 20003);
		}
		JSONObject user = new JSONObject();
		user.put("id", Long.parseLong(account[0]));
		user.put("idstr", account[0]);
		user.put("name", account[1]);
		user.put("screen_name", account[2]);
		user.put("gender", account[3]);
		user.put("profile_image_url", "http://tp1.sinaimg.example/" + account[0] + "/50/1.png");
		return user;
	}

	/** friendships/friends: the users uid follows, count of them from position cursor. */
	public static JSONObject friends(long uid, int count, int cursor) throws WeiboException,
			JSONException {
		user(uid);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (String[] account : ACCOUNTS) {
			if (Long.parseLong(account[0]) != uid) {
				all.add(user(Long.parseLong(account[0])));
			}
		}
		int from = Math.max(0, Math.min(cursor, all.size()));
		int to = Math.min(all.size(), from + Math.max(count, 0));
		JSONArray users = new JSONArray();
		for (int i = from; i < to; i++) {
			users.put(all.get(i));
		}
		JSONObject page = new JSONObject();
		page.put("users", users);
		page.put("next_cursor", to < all.size() ? to : 0);
		page.put("previous_cursor", from);
		page.put("total_number", all.size());
		return page;
	}

	/**
	 * statuses/update and statuses/upload: posts text as uid and returns the new status; pic is
	 * the uploaded picture's file, or null.
	 */
	public static JSONObject post(long uid, String text, String pic) throws WeiboException,
			JSONException {
		JSONObject user = user(uid);
		synchronized (statuses) {
			JSONObject status = new JSONObject();
			long id = 3500000000000000L + statuses.size() + 1;
			status.put("id", id);
			status.put("idstr", String.valueOf(id));
			status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy",
					Locale.US).format(new Date()));
			status.put("text", text);
			if (pic != null) {
				status.put("original_pic", "http://ww1.sinaimg.example/large/" + new java.io.File(pic).getName());
			}
			status.put("user", user);
			statuses.add(status);
			return status;
		}
	}
}
