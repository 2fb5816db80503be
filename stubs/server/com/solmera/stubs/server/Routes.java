/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the table of router.php endpoints,
 * keyed by "c/a" exactly as the app's ApiUrls sends them, and the identity check before each.
 * Each area registers its endpoints from one class (UserRoutes, IndexRoutes, ...); see TABLE.
 */
package com.solmera.stubs.server;

import com.solmera.stubs.server.Model.Account;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Routes {

	/** One endpoint: computes the reply from the request and the state (the caller is set). */
	public interface Route {
		Reply handle(Request req, ServerState state);
	}

	/**
	 * Who may call an endpoint.
	 * PUBLIC: no check (the login steps, reports); the route checks what it needs itself.
	 * OPTIONAL: guests and callers with no token are served as nobody (caller null); a caller
	 * with a token must hold a good one.
	 * USER: a logged-in user with a good token.
	 */
	public enum Access {
		PUBLIC, OPTIONAL, USER
	}

	/** The guest the app's LoginMainActivity makes: userID -1000, token "guest_token". */
	public static final int GUEST_ID = -1000;
	public static final String GUEST_TOKEN = "guest_token";

	private static final class Entry {
		final Access access;
		final Route route;

		Entry(Access access, Route route) {
			this.access = access;
			this.route = route;
		}
	}

	private final Map<String, Entry> table = new LinkedHashMap<String, Entry>();

	/** Every area's endpoints; a new area adds its register call here. */
	static Routes standard() {
		Routes routes = new Routes();
		UserRoutes.register(routes);
		IndexRoutes.register(routes);
		UserAppRoutes.register(routes);
		ReportRoutes.register(routes);
		GameRoutes.register(routes);
		SdkRoutes.register(routes);
		DownloadRoutes.register(routes);
		SquareRoutes.register(routes);
		MoreRoutes.register(routes);
		ChatRoutes.register(routes);
		AccountRoutes.register(routes);
		FriendRoutes.register(routes);
		CircleRoutes.register(routes);
		RankRoutes.register(routes);
		EventRoutes.register(routes);
		FeedbackRoutes.register(routes);
		return routes;
	}

	public void add(String c, String a, Access access, Route route) {
		if (table.put(c + "/" + a, new Entry(access, route)) != null) {
			throw new IllegalStateException("route registered twice: " + c + "/" + a);
		}
	}

	public boolean has(String c, String a) {
		return table.containsKey(c + "/" + a);
	}

	Reply dispatch(Request req, ServerState state) {
		if (!req.bodyReadable) {
			Reply bad = Reply.of(0, "请求无法解析");
			bad.status = 400;
			return bad;
		}
		Entry entry = table.get(req.c() + "/" + req.a());
		if (entry == null) {
			Reply unknown = Reply.of(0, "未知接口 c=" + req.c() + "&a=" + req.a());
			unknown.status = 404;
			return unknown;
		}
		synchronized (state) {
			if (entry.access != Access.PUBLIC) {
				Reply refused = identify(req, state, entry.access);
				if (refused != null) {
					return refused;
				}
			}
			return entry.route.handle(req, state);
		}
	}

	/**
	 * Sets req.caller, or returns the refusal: a guest on a USER route gets -1003; a token that
	 * was issued to this user but has gone stale gets -1000 (the app refreshes it through
	 * updateToken and sends again); no token, a token never issued to this user, or an unknown
	 * user gets -1001 (forced logout).
	 */
	private static Reply identify(Request req, ServerState state, Access access) {
		int id = req.callerId();
		String token = req.str("token");
		boolean noToken = token.isEmpty() || token.equals("error");
		if (id == GUEST_ID || token.equals(GUEST_TOKEN)) {
			return access == Access.USER ? Reply.of(Reply.GUEST_MUST_LOGIN, "请先登录") : null;
		}
		if (noToken && access == Access.OPTIONAL) {
			return null;
		}
		if (noToken) {
			return Reply.of(Reply.FORCED_LOGOUT, "请重新登录");
		}
		switch (state.checkToken(id, token)) {
		case VALID:
			req.caller = state.account(id);
			return null;
		case STALE:
			return Reply.of(Reply.STALE_TOKEN, "登录已过期，请重新登录");
		default:
			return Reply.of(Reply.FORCED_LOGOUT, "登录状态已失效，请重新登录");
		}
	}
}
