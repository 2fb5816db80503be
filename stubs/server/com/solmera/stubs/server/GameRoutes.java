/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the game endpoints of the games
 * tab, the game detail, search and sharing: a game's detail with its comments (paged) and the
 * caller's friends who play it, posting and liking comments, reporting a game, hot search words,
 * the search itself, and short links. The index page is IndexRoutes'; icons and screenshots are
 * the files Assets serves.
 *
 * A game comment is a circle theme (a Topic with the game's packageName): its id is both the
 * comment's index and its themeID; replies are the topic's comments. Before the comments of page 0
 * come the friends' events (index -1 installed, -2 played, -3 total time), made from their games.
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Comment;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.OwnedApp;
import com.solmera.stubs.server.Model.Topic;
import com.solmera.stubs.server.Routes.Access;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

final class GameRoutes {

	/** Comments (themes) a page of fetchAppNCommentsInfo holds. */
	static final int PAGE_SIZE = 10;
	/** Hot words hostKeys and rand give at most. */
	static final int HOT_KEYS = 16;

	/** The names of AppInfo.getCategoryStr: category "4_n" is the nth. */
	static final String[] CATEGORIES = { "益智游戏", "体育竞技", "角色扮演", "休闲娱乐", "格斗游戏", "情景游戏",
			"模拟经营", "冒险游戏", "策略游戏", "射击游戏", "棋牌天地", "动作游戏", "竞速游戏", "网络游戏", "休闲益智",
			"动作冒险", "体育竞速", "经营策略", "飞行射击", "休闲", "赛车", "动作", "棋牌", "射击", "冒险", "格斗", "角色",
			"战略", "体育", "网游" };

	private GameRoutes() {
	}

	static void register(Routes routes) {
		routes.add("owlLogic", "fetchAppNCommentsInfo", Access.OPTIONAL, GameRoutes::detail);
		routes.add("owlLogic", "appComment", Access.USER, GameRoutes::comment);
		routes.add("owlLogic", "appCommentLike", Access.USER, GameRoutes::like);
		routes.add("owlLogic", "reportApp", Access.USER, (req, state) -> ReportRoutes.record("reportApp", req, state));
		routes.add("app", "hostKeys", Access.OPTIONAL, (req, state) -> hotKeys(state, false));
		routes.add("app", "rand", Access.OPTIONAL, (req, state) -> hotKeys(state, true));
		routes.add("app", "search", Access.OPTIONAL, GameRoutes::search);
		routes.add("OwlLogic", "getShortUrl", Access.OPTIONAL, GameRoutes::shortUrl);
	}

	static String categoryName(Game g) {
		String[] parts = g.category == null ? new String[0] : g.category.split("_");
		try {
			int n = Integer.parseInt(parts[parts.length - 1]);
			return n >= 1 && n <= CATEGORIES.length ? CATEGORIES[n - 1] : "";
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * packageName, page (0-based) → AppInfoDetail {ok, msg, appInfo (with appNewScore and
	 * appAssessment), commentsList, friendsList, friendsPlayCount (friends who have it),
	 * friendPlayCount (their opens), firentTotalTime (their seconds), xyFlag, zhFlag, isFree}.
	 */
	static Reply detail(Request req, ServerState state) {
		Game g = state.game(req.str("packageName"));
		if (g == null) {
			return Reply.of(0, "游戏不存在");
		}
		Account me = req.caller;
		int page = Math.max(0, req.integer("page", 0));
		JsonObject app = Views.appInfo(g);
		app.addProperty("appNewScore", g.score);
		app.addProperty("appAssessment", g.score >= 9 ? "神作，不玩后悔" : g.score >= 8 ? "好评如潮" : "值得一试");

		JsonArray friends = new JsonArray();
		JsonArray events = new JsonArray();
		int opens = 0;
		long seconds = 0;
		if (me != null) {
			List<Account> players = new ArrayList<Account>();
			for (Account f : state.friendsOf(me)) {
				if (f.apps.containsKey(g.packageName)) {
					players.add(f);
				}
			}
			// most opens first
			players.sort((x, y) -> y.apps.get(g.packageName).playCount - x.apps.get(g.packageName).playCount);
			for (Account f : players) {
				OwnedApp a = f.apps.get(g.packageName);
				opens += a.playCount;
				seconds += a.playTime;
				friends.add(friend(f, a));
				events.add(event(state, me, f, g, -1, a.installedAt, "安装了" + g.appLabel));
				if (a.playCount > 0) {
					events.add(event(state, me, f, g, -2, a.lastPlayTime, "玩了" + g.appLabel + a.playCount + "次"));
				}
				if (a.playTime >= 3600) {
					events.add(event(state, me, f, g, -3, a.lastPlayTime,
							"在" + g.appLabel + "里一共玩了" + a.playTime / 60 + "分钟"));
				}
			}
		}

		List<Topic> themes = new ArrayList<Topic>();
		for (Topic t : state.topics) {
			if (g.packageName.equals(t.packageName)) {
				themes.add(t);
			}
		}
		Collections.reverse(themes);
		JsonArray comments = new JsonArray();
		if (page == 0) {
			comments.addAll(events);
		}
		for (int i = page * PAGE_SIZE; i < themes.size() && i < (page + 1) * PAGE_SIZE; i++) {
			comments.add(theme(state, me, themes.get(i)));
		}
		return Reply.ok()
				.put("appInfo", app)
				.put("commentsList", comments)
				.put("friendsList", friends)
				.put("friendsPlayCount", friends.size())
				.put("friendPlayCount", opens)
				.put("firentTotalTime", seconds)
				.put("xyFlag", g.score >= 9 ? 1 : 0)
				.put("zhFlag", 1)
				.put("isFree", g.isFree);
	}

	/** Friend {userID, nickname, sex, icon, lastPlayTime, lastPlayGameTime, playCount, playTime}. */
	private static JsonObject friend(Account f, OwnedApp a) {
		JsonObject o = new JsonObject();
		o.addProperty("userID", f.id);
		o.addProperty("nickname", f.nickname);
		o.addProperty("sex", f.sex);
		o.addProperty("icon", f.icon);
		o.addProperty("lastPlayTime", a.lastPlayTime);
		// the last session's length is not uploaded: one open's share of the total
		o.addProperty("lastPlayGameTime", a.playCount > 0 ? a.playTime / a.playCount : 0);
		o.addProperty("playCount", a.playCount);
		o.addProperty("playTime", a.playTime);
		return o;
	}

	/** AppCommentInfo {content, destID, ownerName, ownerID}. */
	private static JsonObject line(ServerState state, int ownerId, int destId, String content) {
		Account owner = state.account(ownerId);
		JsonObject o = new JsonObject();
		o.addProperty("content", content);
		o.addProperty("destID", destId);
		o.addProperty("ownerName", owner == null ? "" : owner.nickname);
		o.addProperty("ownerID", ownerId);
		return o;
	}

	/** GameComment {ownerID, ownerName, ownerImg, timeStamp, index, loveCount, isLike, comment}. */
	private static JsonObject gameComment(Account owner, long time, int index, int likes, boolean liked,
			JsonArray lines) {
		JsonObject o = new JsonObject();
		o.addProperty("ownerID", owner.id);
		o.addProperty("ownerName", owner.nickname);
		o.addProperty("ownerImg", owner.icon);
		o.addProperty("timeStamp", time);
		o.addProperty("index", index);
		o.addProperty("loveCount", likes);
		o.addProperty("isLike", liked);
		o.add("comment", lines);
		return o;
	}

	static String eventKey(Game g, int ownerId, int index) {
		return g.packageName + "/" + ownerId + "/" + index;
	}

	private static JsonObject event(ServerState state, Account me, Account f, Game g, int index, long time,
			String text) {
		JsonArray lines = new JsonArray();
		lines.add(line(state, f.id, 0, text));
		List<Integer> likers = state.eventLikes.get(eventKey(g, f.id, index));
		int likes = likers == null ? 0 : likers.size();
		return gameComment(f, time, index, likes, likers != null && likers.contains(me.id), lines);
	}

	/** A theme: its replies newest first, the theme's own text last. */
	private static JsonObject theme(ServerState state, Account me, Topic t) {
		JsonArray lines = new JsonArray();
		for (int i = t.comments.size() - 1; i >= 0; i--) {
			Comment c = t.comments.get(i);
			lines.add(line(state, c.ownerId, c.destId, c.content));
		}
		lines.add(line(state, t.ownerId, t.type, t.content));
		Account owner = state.account(t.ownerId);
		return gameComment(owner, t.time / 1000, t.id, t.likes.size(), me != null && t.likes.contains(me.id), lines);
	}

	/**
	 * packageName, content, themeID (a theme to reply to, else a new theme), destID (the user
	 * addressed, 0 none) → GameDRankCommentEntity {ok, msg, themeID, timeStamp, index, comment
	 * (the theme's lines, newest first)}. A new theme keeps destID in its type.
	 */
	static Reply comment(Request req, ServerState state) {
		Game g = state.game(req.str("packageName"));
		String content = req.str("content").trim();
		if (g == null) {
			return Reply.of(0, "游戏不存在");
		}
		if (content.isEmpty()) {
			return Reply.of(0, "请输入内容");
		}
		Topic t = null;
		int themeId = req.integer("themeID", -1);
		for (Topic x : state.topics) {
			if (x.id == themeId && g.packageName.equals(x.packageName)) {
				t = x;
			}
		}
		int dest = req.integer("destID", 0);
		if (t == null) {
			t = new Topic();
			t.id = state.nextId();
			t.ownerId = req.caller.id;
			t.packageName = g.packageName;
			t.content = content;
			t.type = dest;
			t.time = state.now();
			state.topics.add(t);
		} else {
			Comment c = new Comment();
			c.index = state.nextId();
			c.ownerId = req.caller.id;
			c.destId = dest;
			c.content = content;
			c.time = state.now();
			t.comments.add(c);
		}
		JsonObject shown = theme(state, req.caller, t);
		return Reply.ok()
				.put("themeID", t.id)
				.put("timeStamp", state.nowSeconds())
				.put("index", t.id)
				.put("comment", shown.get("comment"));
	}

	/**
	 * index, packageName (+ originalID, originalContent for a friend's event, index < 0) →
	 * {ok, msg}; 2 when the caller liked it already.
	 */
	static Reply like(Request req, ServerState state) {
		Game g = state.game(req.str("packageName"));
		int index = req.integer("index", 0);
		int me = req.caller.id;
		if (g == null) {
			return Reply.of(0, "游戏不存在");
		}
		if (index < 0) {
			List<Integer> likers = state.eventLikes.computeIfAbsent(eventKey(g, req.integer("originalID", 0), index),
					k -> new ArrayList<Integer>());
			if (likers.contains(me)) {
				return Reply.of(2, "你已经赞过啦");
			}
			likers.add(me);
			return Reply.ok();
		}
		for (Topic t : state.topics) {
			if (t.id == index && g.packageName.equals(t.packageName)) {
				return t.likes.add(me) ? Reply.ok() : Reply.of(2, "你已经赞过啦");
			}
		}
		return Reply.of(0, "评论不存在");
	}

	/**
	 * HotKeyResp {ok, msg, list: [{keys}]}: the catalog's game names, most downloaded first, then
	 * their categories; rand gives them in a random order ("换一批").
	 */
	static Reply hotKeys(ServerState state, boolean shuffle) {
		List<Game> games = new ArrayList<Game>(state.games.values());
		games.sort((x, y) -> y.downloads - x.downloads);
		List<String> words = new ArrayList<String>();
		for (Game g : games) {
			words.add(g.appLabel);
		}
		for (Game g : games) {
			String c = categoryName(g);
			if (!c.isEmpty() && !words.contains(c)) {
				words.add(c);
			}
		}
		if (shuffle) {
			Collections.shuffle(words, new Random(state.now()));
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < words.size() && i < HOT_KEYS; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("keys", words.get(i));
			list.add(o);
		}
		return Reply.ok().put("list", list);
	}

	/**
	 * keyword → SearchAppResultResp {ok, msg, app: [AppInfo + playFriends (the caller's friends who
	 * have it)]}: the games whose name, category or description holds the keyword, ignoring case.
	 */
	static Reply search(Request req, ServerState state) {
		String keyword = req.str("keyword").trim().toLowerCase(Locale.ROOT);
		if (keyword.isEmpty()) {
			return Reply.of(0, "请输入要查找的内容");
		}
		JsonArray apps = new JsonArray();
		for (Game g : state.games.values()) {
			String text = (g.appLabel + " " + categoryName(g) + " " + g.description).toLowerCase(Locale.ROOT);
			if (!text.contains(keyword)) {
				continue;
			}
			int playFriends = 0;
			if (req.caller != null) {
				for (Account f : state.friendsOf(req.caller)) {
					if (f.apps.containsKey(g.packageName)) {
						playFriends++;
					}
				}
			}
			JsonObject o = Views.appInfo(g);
			o.addProperty("playFriends", playFriends);
			apps.add(o);
		}
		return Reply.ok().put("app", apps);
	}

	/**
	 * packageName → {ok, msg, shortUrl}: the short code of the game's page for this sharer (the
	 * app puts it after its short-link host).
	 */
	static Reply shortUrl(Request req, ServerState state) {
		Game g = state.game(req.str("packageName"));
		if (g == null) {
			return Reply.of(0, "游戏不存在");
		}
		return Reply.ok().put("shortUrl", ServerState.md5(g.packageName + "/" + req.callerId()).substring(0, 8));
	}
}
