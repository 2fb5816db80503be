/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the ranking endpoints of the
 * ranking page (RankFragment, RankingCategoryActivity, RankingThemeActivity): the rankings (this
 * week's rising games, the overall ranking, a category's, a special topic's), each category's
 * count of games, the special topics and their games, and the topics' images, all computed from
 * the catalog and the downloads the server has seen.
 *
 * A special topic is a rule over the catalog (TOPICS): the games it holds change as the catalog
 * and its download counts do, and a topic that holds no game is not listed. Its images are made
 * the first time it is answered, under the path ApiUrls.getSpecialUrl builds (userResUrl special/).
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Download;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Routes.Access;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class RankRoutes {

	/** Games a page of a ranking holds: small, so that the few seeded games fill more than one. */
	static final int PAGE_SIZE = 3;
	/** "Rising this week" counts the downloads of the last seven days. */
	static final long WEEK_MS = 7L * 24 * 3600 * 1000;
	static final String SPECIAL = Assets.USER_RES + "special/";

	/** A special topic: the games its rule takes, in its order, and what it says of each. */
	static final class Topic {
		final int id;
		final String name;
		final String content;
		final Predicate<Game> takes;
		final Comparator<Game> order;
		final Function<Game, String> says;

		Topic(int id, String name, String content, Predicate<Game> takes, Comparator<Game> order,
				Function<Game, String> says) {
			this.id = id;
			this.name = name;
			this.content = content;
			this.takes = takes;
			this.order = order;
			this.says = says;
		}
	}

	static final Topic[] TOPICS = {
			new Topic(1, "高分必玩", "玩家评分 8.5 分以上的游戏，口碑有保证。", g -> g.score >= 8.5f,
					(x, y) -> Float.compare(y.score, x.score), g -> "评分 " + g.score + "：" + g.description),
			new Topic(2, "小巧轻量", "安装包不到 600KB，省流量，装上就能玩。", g -> g.apkLength < 600 * 1024,
					Comparator.comparingLong(g -> g.apkLength), g -> "只有 " + Views.size(g.apkLength) + "：" + g.description),
			new Topic(3, "人气之选", "下载超过一千次的热门游戏，大家都在玩。", g -> g.downloads >= 1000,
					(x, y) -> y.downloads - x.downloads, g -> g.downloads + " 次下载：" + g.description) };

	private RankRoutes() {
	}

	static void register(Routes routes) {
		routes.add("app", "rank", Access.OPTIONAL, RankRoutes::rank);
		routes.add("App", "getRankCountOfCategory", Access.OPTIONAL, RankRoutes::rankCount);
		routes.add("App", "getSpecialTopic", Access.OPTIONAL, RankRoutes::specialTopics);
		routes.add("App", "getSpecialRank", Access.OPTIONAL, RankRoutes::specialRank);
	}

	/**
	 * page (0-based), week (1: by this week's downloads), category (a category's name, as
	 * AppInfo.getCategoryStr gives it), special (a topic id) → AppRankEntity {ok, msg, rankList
	 * (AppInfo), end (1 on the last page)}. Without week the games go by their total downloads.
	 */
	static Reply rank(Request req, ServerState state) {
		List<Game> games = new ArrayList<Game>(state.games.values());
		String category = req.str("category").trim();
		if (!category.isEmpty()) {
			games.removeIf(g -> !category.equals(GameRoutes.categoryName(g)));
		}
		int special = req.integer("special", 0);
		if (special != 0) {
			Topic t = topic(special);
			games = t == null ? new ArrayList<Game>() : gamesOf(state, t);
		}
		Comparator<Game> byTotal = (x, y) -> y.downloads - x.downloads;
		if (req.integer("week", 0) == 1) {
			Map<String, Integer> week = weekDownloads(state);
			Comparator<Game> byWeek = (x, y) -> week.getOrDefault(y.packageName, 0) - week.getOrDefault(x.packageName, 0);
			games.sort(byWeek.thenComparing(byTotal));
		} else if (special == 0) {
			games.sort(byTotal);
		}
		int page = Math.max(0, req.integer("page", 0));
		JsonArray list = new JsonArray();
		for (int i = page * PAGE_SIZE; i < games.size() && i < (page + 1) * PAGE_SIZE; i++) {
			list.add(Views.appInfo(games.get(i)));
		}
		return Reply.ok().put("rankList", list).put("end", (page + 1) * PAGE_SIZE >= games.size() ? 1 : 0);
	}

	/** Whole downloads (apk fetches from the start) of the last seven days, by package. */
	static Map<String, Integer> weekDownloads(ServerState state) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		long since = state.now() - WEEK_MS;
		for (Download d : state.downloads) {
			if (d.rangeStart == 0 && d.time >= since) {
				counts.merge(d.packageName, 1, Integer::sum);
			}
		}
		return counts;
	}

	/** → {ok, msg, rankCount: {"4_n": games of the nth category}} for every category of AppInfo. */
	static Reply rankCount(Request req, ServerState state) {
		JsonObject counts = new JsonObject();
		for (int n = 1; n <= GameRoutes.CATEGORIES.length; n++) {
			int count = 0;
			for (Game g : state.games.values()) {
				if (("4_" + n).equals(g.category)) {
					count++;
				}
			}
			counts.addProperty("4_" + n, count);
		}
		return Reply.ok().put("rankCount", counts);
	}

	/** → RankingThemeEntity {ok, msg, specialList: [{id, name, image}]}: the topics that hold games. */
	static Reply specialTopics(Request req, ServerState state) {
		JsonArray list = new JsonArray();
		for (Topic t : TOPICS) {
			if (gamesOf(state, t).isEmpty()) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", t.id);
			o.addProperty("name", t.name);
			o.addProperty("image", banner(state, t));
			list.add(o);
		}
		return Reply.ok().put("specialList", list);
	}

	/**
	 * topicid → RankDetailThemeEntity {ok, msg, topicInfo {name, content}, rankList: [{appInfo,
	 * desc, image}]}.
	 */
	static Reply specialRank(Request req, ServerState state) {
		Topic t = topic(req.integer("topicid", 0));
		if (t == null) {
			return Reply.of(0, "专题不存在");
		}
		JsonArray list = new JsonArray();
		for (Game g : gamesOf(state, t)) {
			JsonObject o = new JsonObject();
			o.add("appInfo", Views.appInfo(g));
			o.addProperty("desc", t.says.apply(g));
			o.addProperty("image", banner(state, t, g));
			list.add(o);
		}
		JsonObject info = new JsonObject();
		info.addProperty("name", t.name);
		info.addProperty("content", t.content);
		return Reply.ok().put("topicInfo", info).put("rankList", list);
	}

	static Topic topic(int id) {
		for (Topic t : TOPICS) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	static List<Game> gamesOf(ServerState state, Topic t) {
		List<Game> games = new ArrayList<Game>();
		for (Game g : state.games.values()) {
			if (t.takes.test(g)) {
				games.add(g);
			}
		}
		games.sort(t.order);
		return games;
	}

	/** The topic's carousel banner (as many white bars as its id), made once; its file name. */
	static String banner(ServerState state, Topic t) {
		String name = "topic" + t.id + ".jpg";
		state.files.computeIfAbsent(SPECIAL + name, k -> Assets.jpg(480, 200, Assets.colour(t.id * 7919L), t.id));
		return name;
	}

	/** A game's banner in a topic (a disc on the game's colour), made once; its path under special/. */
	static String banner(ServerState state, Topic t, Game g) {
		String name = t.id + "/" + g.packageName + ".png";
		state.files.computeIfAbsent(SPECIAL + name,
				k -> Assets.png(480, 288, Assets.colour(g.packageName.hashCode()), Color.WHITE, 0));
		return name;
	}
}
