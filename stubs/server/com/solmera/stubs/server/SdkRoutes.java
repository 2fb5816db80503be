/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the endpoints of the SDK that
 * other apps call (com.solmera.sdk). Its login (LoginManager) posts the uname and the password
 * that the Owl app stored from its own login, as the app's config provider serves them. Its report
 * upload (ReportManager) posts the queued rows as "v" to http://log.m.xy.com/index.php, a URL that
 * names no c and a: OwlServer hands index.php to the table, where it is the route "/".
 */
package com.solmera.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Report;
import com.solmera.stubs.server.Routes.Access;

import java.util.ArrayList;
import java.util.List;

final class SdkRoutes {

	private SdkRoutes() {
	}

	static void register(Routes routes) {
		routes.add("api", "login", Access.PUBLIC, SdkRoutes::login);
		routes.add("", "", Access.PUBLIC, SdkRoutes::report);
	}

	/**
	 * uname, password (the md5 the login payload gave as passworld) → 1 with a new token,
	 * nickname, icon ("dir,middle,small,big"), sex and uname; 2 for an unknown or unregistered
	 * user or a wrong password.
	 */
	static Reply login(Request req, ServerState state) {
		String uname = req.str("uname");
		for (Account a : state.accounts.values()) {
			if (a.verified && uname.equals(a.uname)) {
				if (a.password == null || !a.password.equalsIgnoreCase(req.str("password"))) {
					break;
				}
				return Reply.ok()
						.put("token", state.issueToken(a))
						.put("nickname", a.nickname)
						.put("icon", a.icon)
						.put("sex", a.sex)
						.put("uname", a.uname);
			}
		}
		return Reply.of(2, "用户名或密码错误");
	}

	/**
	 * v, a JSON array of reports {appid, appkey, type, action: [{atype, count, cprar, fprar}]}
	 * → 1, every action kept in ServerState.reports (kind "sdk"); 0 when v is not such an array,
	 * and the SDK keeps its rows. Both carry n, the seconds until the SDK's next upload.
	 */
	static Reply report(Request req, ServerState state) {
		JsonElement v = req.json("v");
		if (v == null || !v.isJsonArray()) {
			return Reply.of(0, "v 不是上报数组").put("n", state.reportInterval);
		}
		List<Report> received = new ArrayList<Report>();
		for (JsonElement r : v.getAsJsonArray()) {
			if (!r.isJsonObject() || !r.getAsJsonObject().has("action")
					|| !r.getAsJsonObject().get("action").isJsonArray()) {
				return Reply.of(0, "上报格式错误").put("n", state.reportInterval);
			}
			JsonObject report = r.getAsJsonObject();
			for (JsonElement e : report.getAsJsonArray("action")) {
				if (!e.isJsonObject()) {
					return Reply.of(0, "上报格式错误").put("n", state.reportInterval);
				}
				JsonObject action = e.getAsJsonObject();
				JsonElement fprar = action.get("fprar");
				Report kept = new Report();
				kept.kind = "sdk";
				kept.userId = fprar != null && fprar.isJsonObject() && fprar.getAsJsonObject().has("uid")
						? fprar.getAsJsonObject().get("uid").getAsInt() : -1;
				for (String key : new String[] { "appid", "appkey", "type" }) {
					put(kept, key, report.get(key));
				}
				for (String key : new String[] { "atype", "count", "cprar", "fprar" }) {
					put(kept, key, action.get(key));
				}
				kept.time = state.now();
				received.add(kept);
			}
		}
		state.reports.addAll(received);
		return Reply.ok().put("n", state.reportInterval);
	}

	/** A value as sent: a string as it is, an object or array as its JSON text. */
	private static void put(Report r, String key, JsonElement value) {
		if (value != null && !value.isJsonNull()) {
			r.params.put(key, value.isJsonPrimitive() ? value.getAsString() : value.toString());
		}
	}
}
