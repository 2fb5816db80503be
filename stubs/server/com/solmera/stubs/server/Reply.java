/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): a JSON reply. Every reply carries
 * "ok" (1 success; -1000 stale token, -1001 forced logout, -1003 guest must log in, as the app's
 * ResultHandler reads them; other values as each caller reads them) and "msg" (the app toasts a
 * non-empty msg, so success replies keep it empty).
 */
package com.solmera.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {

	public static final int STALE_TOKEN = -1000;
	public static final int FORCED_LOGOUT = -1001;
	public static final int GUEST_MUST_LOGIN = -1003;

	static final Gson GSON = new Gson();

	public final JsonObject json = new JsonObject();
	/** HTTP status; 200 for every reply of a known route */
	int status = 200;

	private Reply(int ok, String msg) {
		json.addProperty("ok", ok);
		json.addProperty("msg", msg);
	}

	public static Reply ok() {
		return new Reply(1, "");
	}

	public static Reply of(int ok, String msg) {
		return new Reply(ok, msg);
	}

	public Reply put(String name, Object value) {
		if (value instanceof JsonElement) {
			json.add(name, (JsonElement) value);
		} else if (value instanceof Number) {
			json.addProperty(name, (Number) value);
		} else if (value instanceof Boolean) {
			json.addProperty(name, (Boolean) value);
		} else if (value == null || value instanceof String || value instanceof Character) {
			json.addProperty(name, value == null ? null : value.toString());
		} else {
			json.add(name, GSON.toJsonTree(value));
		}
		return this;
	}

	public int code() {
		return json.get("ok").getAsInt();
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
