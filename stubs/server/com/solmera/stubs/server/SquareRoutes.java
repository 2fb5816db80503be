/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the "gossip" endpoints of the
 * square: the posts (newest first, paged by offset) with the banner, one post's comments (paged,
 * oldest first), commenting, liking once, and posting with an optional picture and voice note.
 * Uploaded pictures and voice files are served from ServerState.files at the paths ApiUrls builds
 * (owlUserRes/gossipImage/dir/file, owlUserRes/gossipAudio/file, owlUserRes/gossipBanner/file).
 * The seed's "gossip" part (seed) gives the first posts and the banner.
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Banner;
import com.solmera.stubs.server.Model.Comment;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.Gossip;
import com.solmera.stubs.server.Routes.Access;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

final class SquareRoutes {

	static final String IMAGE_DIR = Assets.USER_RES + "gossipImage/";
	static final String AUDIO_DIR = Assets.USER_RES + "gossipAudio/";
	static final String BANNER_DIR = Assets.USER_RES + "gossipBanner/";
	/** Comments a page of getTopicDetail holds. */
	static final int COMMENT_PAGE = 10;
	/** The themes a post can have instead of a game. */
	static final String[] THEMES = { "1", "2", "3", "4" };

	private SquareRoutes() {
	}

	static void register(Routes routes) {
		routes.add("gossip", "getTopicList", Access.OPTIONAL, SquareRoutes::topicList);
		routes.add("gossip", "getTopicDetail", Access.OPTIONAL, SquareRoutes::topicDetail);
		routes.add("gossip", "addComment", Access.USER, SquareRoutes::addComment);
		routes.add("gossip", "addLike", Access.USER, SquareRoutes::addLike);
		routes.add("gossip", "postTopic", Access.USER, SquareRoutes::postTopic);
	}

	/**
	 * start (offset, from 0), count → SquareEntity {ok, msg, topicList: [SquareInfo], banner
	 * {image, url} on the first page}. isLike is 1 for the posts the caller liked.
	 */
	static Reply topicList(Request req, ServerState state) {
		int start = Math.max(0, req.integer("start", 0));
		int count = Math.max(1, Math.min(50, req.integer("count", 6)));
		List<Gossip> posts = new ArrayList<Gossip>(state.gossips);
		posts.sort(Comparator.comparingLong((Gossip g) -> g.time).thenComparingInt(g -> g.id).reversed());
		JsonArray list = new JsonArray();
		for (int i = start; i < posts.size() && i < start + count; i++) {
			list.add(squareInfo(state, posts.get(i), req.caller));
		}
		Reply reply = Reply.ok().put("topicList", list);
		if (start == 0 && state.gossipBanner != null) {
			JsonObject banner = new JsonObject();
			banner.addProperty("image", state.gossipBanner.image);
			banner.addProperty("url", state.gossipBanner.url);
			reply.put("banner", banner);
		}
		return reply;
	}

	/** topicid, page (from 0) → SquareDetailCommentListEntiry {ok, msg, comment: [...]}. */
	static Reply topicDetail(Request req, ServerState state) {
		Gossip g = gossip(state, req);
		if (g == null) {
			return Reply.of(0, "话题不存在");
		}
		int page = Math.max(0, req.integer("page", 0));
		JsonArray list = new JsonArray();
		for (int i = page * COMMENT_PAGE; i < g.comments.size() && i < (page + 1) * COMMENT_PAGE; i++) {
			Comment c = g.comments.get(i);
			Account owner = state.account(c.ownerId);
			JsonObject o = new JsonObject();
			o.addProperty("ownerID", c.ownerId);
			o.addProperty("nickname", owner == null ? "" : owner.nickname);
			o.addProperty("icon", owner == null ? ServerState.DEFAULT_ICON : owner.icon);
			o.addProperty("content", c.content);
			o.addProperty("timestamp", c.time);
			list.add(o);
		}
		return Reply.ok().put("comment", list);
	}

	/** topicid, content → SquareSendCommendEntity {ok, msg, commentCount}; empty text is refused. */
	static Reply addComment(Request req, ServerState state) {
		Gossip g = gossip(state, req);
		if (g == null) {
			return Reply.of(0, "话题不存在");
		}
		String content = req.str("content").trim();
		if (content.isEmpty()) {
			return Reply.of(0, "请输入评论内容");
		}
		Comment c = new Comment();
		c.index = g.comments.size();
		c.ownerId = req.caller.id;
		c.destId = g.ownerId;
		c.content = content;
		c.time = state.nowSeconds();
		g.comments.add(c);
		return Reply.ok().put("commentCount", g.comments.size());
	}

	/** topicid, ownerID → SquareAddLikeEntity {ok, msg, likeCount}; a second like is refused. */
	static Reply addLike(Request req, ServerState state) {
		Gossip g = gossip(state, req);
		if (g == null) {
			return Reply.of(0, "话题不存在");
		}
		if (!g.likes.add(req.caller.id)) {
			return Reply.of(0, "你已经赞过了").put("likeCount", g.likes.size());
		}
		return Reply.ok().put("likeCount", g.likes.size());
	}

	/**
	 * Multipart: content, packageName (a theme "1" to "4", a catalog game, or none), audioLength
	 * (seconds), the file parts "audio" (a voice note) and "image" (a picture), each optional →
	 * {ok, msg, topicid}. A post needs text or a voice note.
	 */
	static Reply postTopic(Request req, ServerState state) {
		String packageName = req.str("packageName").trim();
		if (!packageName.isEmpty() && !isTheme(packageName) && state.game(packageName) == null) {
			return Reply.of(0, "请选择主题或游戏");
		}
		Request.Part audio = req.files.get("audio");
		boolean hasAudio = audio != null && audio.data.length > 0;
		String content = req.str("content").trim();
		if (content.isEmpty() && !hasAudio) {
			return Reply.of(0, "请输入内容或录一段语音");
		}
		Gossip g = new Gossip();
		g.id = state.nextId();
		g.ownerId = req.caller.id;
		g.packageName = packageName;
		g.content = content;
		g.time = state.nowSeconds();
		if (hasAudio) {
			g.audio = "g" + g.id + ".xy";
			g.audioLength = Math.max(0, req.integer("audioLength", 0));
			state.files.put(AUDIO_DIR + g.audio, audio.data);
		}
		Request.Part image = req.files.get("image");
		if (image != null && image.data.length > 0) {
			putImage(state, g, image.data);
		}
		state.gossips.add(g);
		return Reply.ok().put("topicid", g.id);
	}

	/** The picture is served in all three sizes as it came. */
	static void putImage(ServerState state, Gossip g, byte[] data) {
		String dir = "g" + g.id;
		g.image = dir + ",m_" + dir + ".png,s_" + dir + ".png,b_" + dir + ".png";
		for (String f : g.image.substring(dir.length() + 1).split(",")) {
			state.files.put(IMAGE_DIR + dir + "/" + f, data);
		}
	}

	static boolean isTheme(String packageName) {
		for (String t : THEMES) {
			if (t.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	static Gossip gossip(ServerState state, Request req) {
		long id = req.number("topicid", -1);
		for (Gossip g : state.gossips) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	/** SquareInfo as the feed and the details read it. */
	static JsonObject squareInfo(ServerState state, Gossip g, Account caller) {
		Account owner = state.account(g.ownerId);
		Game game = state.game(g.packageName);
		JsonObject o = new JsonObject();
		o.addProperty("topicid", g.id);
		o.addProperty("ownerID", g.ownerId);
		o.addProperty("nickname", owner == null ? "" : owner.nickname);
		o.addProperty("icon", owner == null ? ServerState.DEFAULT_ICON : owner.icon);
		o.addProperty("packageName", g.packageName);
		o.addProperty("appName", game == null ? "" : game.appLabel);
		o.addProperty("content", g.content);
		o.addProperty("image", g.image);
		o.addProperty("audio", g.audio);
		o.addProperty("audioLength", g.audioLength);
		o.addProperty("time", g.time);
		o.addProperty("likeCount", g.likes.size());
		o.addProperty("commentCount", g.comments.size());
		o.addProperty("isLike", caller != null && g.likes.contains(caller.id) ? 1 : 0);
		return o;
	}

	/**
	 * The seed's "gossip": {banner: {image, url, title}, voice: base64 of a voice file, posts:
	 * [{phone, packageName, content, hoursAgo, image?, voice? (its length in seconds), likes:
	 * [phone], comments: [{phone, content, minutesAfter}]}]}, posts oldest first.
	 */
	static void seed(ServerState state, JsonObject seed) {
		if (seed == null) {
			return;
		}
		long now = state.nowSeconds();
		JsonObject b = seed.getAsJsonObject("banner");
		if (b != null) {
			Banner banner = new Banner();
			banner.image = b.get("image").getAsString();
			banner.url = b.get("url").getAsString();
			state.gossipBanner = banner;
			state.files.put(BANNER_DIR + banner.image,
					Assets.png(480, 120, new Color(0xE0, 0x6A, 0x2B), Color.WHITE, 0));
			String title = b.get("title").getAsString();
			state.files.put(banner.url.replaceFirst("^https?://[^/]+", ""),
					("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
							+ "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
		}
		byte[] voice = seed.has("voice") ? Base64.getDecoder().decode(seed.get("voice").getAsString())
				: null;
		for (JsonElement e : seed.getAsJsonArray("posts")) {
			JsonObject o = e.getAsJsonObject();
			Gossip g = new Gossip();
			g.id = state.nextId();
			g.ownerId = state.accountByPhone(o.get("phone").getAsString()).id;
			g.packageName = o.get("packageName").getAsString();
			g.content = o.get("content").getAsString();
			g.time = now - o.get("hoursAgo").getAsLong() * 3600;
			if (o.has("image") && o.get("image").getAsBoolean()) {
				putImage(state, g, Assets.png(240, 160, Assets.colour(g.id * 7919L), Color.WHITE, 0));
			}
			if (o.has("voice") && voice != null) {
				g.audio = "g" + g.id + ".xy";
				g.audioLength = o.get("voice").getAsInt();
				state.files.put(AUDIO_DIR + g.audio, voice);
			}
			for (JsonElement l : o.getAsJsonArray("likes")) {
				g.likes.add(state.accountByPhone(l.getAsString()).id);
			}
			for (JsonElement ce : o.getAsJsonArray("comments")) {
				JsonObject co = ce.getAsJsonObject();
				Comment c = new Comment();
				c.index = g.comments.size();
				c.ownerId = state.accountByPhone(co.get("phone").getAsString()).id;
				c.destId = g.ownerId;
				c.content = co.get("content").getAsString();
				c.time = g.time + co.get("minutesAfter").getAsLong() * 60;
				g.comments.add(c);
			}
			state.gossips.add(g);
		}
	}
}
