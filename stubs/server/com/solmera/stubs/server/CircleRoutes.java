/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the circle ("InCircleLogic"): the
 * topics of the caller and his friends, a topic's details, likes, comments and their deletion,
 * the comments left for the caller (count, unread list, older ones, clearing), publishing a topic
 * with a photo (kept in ServerState.files under owlUserRes/themeImage/, where ApiUrls'
 * getTheme*ImageUrl point), sharing a game as a topic, and the shake list.
 *
 * Replies carry the fields TopicInfo, CommentInfo, TopicDetailsEntity, TopicEntity,
 * SingleCommentInfo, OfflineMsgEntity and SnakeListEntity read. Times go out in seconds.
 * A comment is for its destID when that is a user, else for the topic's owner (see Model.Comment).
 */
package com.solmera.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Comment;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.Shake;
import com.solmera.stubs.server.Model.Topic;
import com.solmera.stubs.server.Request.Part;
import com.solmera.stubs.server.Routes.Access;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class CircleRoutes {

	/** Topics a page of getThemeList holds when the app names no count. */
	static final int PAGE_SIZE = 10;
	/** The small topic image is at most this wide. */
	static final int SMALL_WIDTH = 160;

	private CircleRoutes() {
	}

	static void register(Routes routes) {
		routes.add("InCircleLogic", "getThemeList", Access.USER, CircleRoutes::themeList);
		routes.add("InCircleLogic", "getThemeDetailInfo", Access.USER, CircleRoutes::themeDetail);
		routes.add("InCircleLogic", "likeComment", Access.USER, CircleRoutes::like);
		routes.add("InCircleLogic", "postComment", Access.USER, CircleRoutes::postComment);
		routes.add("InCircleLogic", "deleteTheme", Access.USER, CircleRoutes::deleteTheme);
		routes.add("InCircleLogic", "deleteThemeComment", Access.USER, CircleRoutes::deleteComment);
		routes.add("InCircleLogic", "deleteComments", Access.USER, CircleRoutes::clearMessages);
		routes.add("InCircleLogic", "getUnreadCommentCount", Access.USER, CircleRoutes::unreadCount);
		routes.add("InCircleLogic", "getUnreadCommentList", Access.USER, CircleRoutes::unreadList);
		routes.add("InCircleLogic", "getMoreComment", Access.USER, CircleRoutes::readMessages);
		routes.add("InCircleLogic", "postTheme", Access.USER, CircleRoutes::postTheme);
		routes.add("OwlLogic", "shareApp", Access.USER, CircleRoutes::shareApp);
		routes.add("user", "getShakeList", Access.USER, CircleRoutes::shakeList);
	}

	static Topic topic(ServerState state, int id) {
		for (Topic t : state.topics) {
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	static Comment comment(Topic t, int index) {
		for (Comment c : t.comments) {
			if (c.index == index) {
				return c;
			}
		}
		return null;
	}

	/** Whom the comment is for. */
	static int recipient(ServerState state, Topic t, Comment c) {
		return state.account(c.destId) != null ? c.destId : t.ownerId;
	}

	/** A comment left for someone, with its topic. */
	static final class Message {
		final Topic topic;
		final Comment comment;

		Message(Topic topic, Comment comment) {
			this.topic = topic;
			this.comment = comment;
		}
	}

	/** The comments left for me by others that I have not cleared, newest first. */
	static List<Message> messages(ServerState state, Account me) {
		List<Message> out = new ArrayList<Message>();
		for (Topic t : state.topics) {
			for (Comment c : t.comments) {
				if (c.ownerId != me.id && !c.cleared && recipient(state, t, c) == me.id) {
					out.add(new Message(t, c));
				}
			}
		}
		out.sort((x, y) -> x.comment.time != y.comment.time ? Long.compare(y.comment.time, x.comment.time)
				: y.comment.index - x.comment.index);
		return out;
	}

	static String nickname(ServerState state, int id) {
		Account a = state.account(id);
		return a == null ? "" : a.nickname;
	}

	static String icon(ServerState state, int id) {
		Account a = state.account(id);
		return a == null ? ServerState.DEFAULT_ICON : a.icon;
	}

	static JsonObject user(ServerState state, int id) {
		JsonObject o = new JsonObject();
		o.addProperty("userID", id);
		o.addProperty("nickname", nickname(state, id));
		return o;
	}

	/** CommentInfo; readState 0 while it is an unread comment for me. */
	static JsonObject commentInfo(ServerState state, Account me, Topic t, Comment c) {
		JsonObject o = new JsonObject();
		o.addProperty("index", c.index);
		o.addProperty("ownerID", c.ownerId);
		o.addProperty("ownerName", nickname(state, c.ownerId));
		o.addProperty("ownerImg", icon(state, c.ownerId));
		boolean answers = c.reply || (state.account(c.destId) != null && c.destId != t.ownerId);
		o.addProperty("desterName", answers ? nickname(state, c.destId) : "");
		o.addProperty("timeStamp", c.time / 1000);
		o.addProperty("comment", c.content);
		o.addProperty("isLike", c.likes.contains(me.id));
		o.addProperty("likeCount", c.likes.size());
		boolean unread = !c.read && c.ownerId != me.id && recipient(state, t, c) == me.id;
		o.addProperty("readState", unread ? 0 : 1);
		return o;
	}

	/** ImageContent: the file names and the big image's size. */
	static JsonObject imageContent(ServerState state, String filename) {
		JsonObject o = new JsonObject();
		o.addProperty("filename", filename);
		String[] f = filename.split(",");
		BufferedImage img = null;
		byte[] data = state.files.get(Assets.USER_RES + "themeImage/" + f[0] + "/" + f[3]);
		try {
			img = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
		} catch (IOException e) {
			img = null;
		}
		o.addProperty("width", img == null ? 0 : img.getWidth());
		o.addProperty("height", img == null ? 0 : img.getHeight());
		return o;
	}

	/**
	 * TopicInfo as I see it: no img, so the app builds the game icon from distribution,
	 * packageName and versionCode; atInfo only for the owner and those mentioned.
	 */
	static JsonObject topicInfo(ServerState state, Account me, Topic t) {
		JsonObject o = new JsonObject();
		o.addProperty("themeID", t.id);
		o.addProperty("ownerID", t.ownerId);
		o.addProperty("ownerName", nickname(state, t.ownerId));
		o.addProperty("ownerImage", icon(state, t.ownerId));
		o.addProperty("content", t.content);
		o.addProperty("timeStamp", t.time / 1000);
		o.addProperty("type", t.type);
		Game g = t.packageName == null ? null : state.game(t.packageName);
		if (g != null) {
			o.addProperty("packageName", g.packageName);
			o.addProperty("appName", g.appLabel);
			o.addProperty("distribution", g.distribution);
			o.addProperty("versionCode", g.versionCode);
			o.addProperty("appCategory", g.category);
		}
		if (!t.at.isEmpty() && (t.ownerId == me.id || t.at.contains(me.id))) {
			StringBuilder at = new StringBuilder();
			for (int id : t.at) {
				at.append(" @").append(nickname(state, id));
			}
			o.addProperty("atInfo", at.toString());
		}
		JsonArray likers = new JsonArray();
		List<Integer> likes = new ArrayList<Integer>(t.likes);
		for (int i = likes.size() - 1; i >= 0; i--) {
			likers.add(user(state, likes.get(i)));
		}
		o.addProperty("likeCount", likes.size());
		o.add("likerList", likers);
		o.addProperty("isLike", t.likes.contains(me.id));
		JsonArray images = new JsonArray();
		for (String image : t.images) {
			images.add(imageContent(state, image));
		}
		o.add("mulImageList", images);
		JsonArray comments = new JsonArray();
		for (Comment c : t.comments) {
			comments.add(commentInfo(state, me, t, c));
		}
		o.addProperty("replyCount", t.comments.size());
		o.add("comments", comments);
		return o;
	}

	/**
	 * start (topics already shown), count → TopicEntity {ok, themeList}: the topics of the caller
	 * and his friends, newest first.
	 */
	static Reply themeList(Request req, ServerState state) {
		Account me = req.caller;
		List<Topic> mine = new ArrayList<Topic>();
		for (int i = state.topics.size() - 1; i >= 0; i--) {
			Topic t = state.topics.get(i);
			if (t.ownerId == me.id || me.friends.contains(t.ownerId)) {
				mine.add(t);
			}
		}
		int start = Math.max(0, req.integer("start", 0));
		int count = Math.max(1, req.integer("count", PAGE_SIZE));
		JsonArray list = new JsonArray();
		for (int i = start; i < mine.size() && i < start + count; i++) {
			list.add(topicInfo(state, me, mine.get(i)));
		}
		return Reply.ok().put("themeList", list);
	}

	/** themeID → TopicDetailsEntity {ok, commentList, imageList (file names)}; 2 if it is gone. */
	static Reply themeDetail(Request req, ServerState state) {
		Topic t = topic(state, req.integer("themeID", -1));
		if (t == null) {
			return Reply.of(2, "该话题已被删除");
		}
		JsonArray comments = new JsonArray();
		for (Comment c : t.comments) {
			comments.add(commentInfo(state, req.caller, t, c));
		}
		JsonArray images = new JsonArray();
		for (String image : t.images) {
			images.add(image);
		}
		return Reply.ok().put("commentList", comments).put("imageList", images);
	}

	/**
	 * themeID, commentIndex (absent: the topic itself) → TopicLikeEntity {ok, themeID,
	 * commnetIndex}; 2 if the topic or comment is gone. Liking twice counts once.
	 */
	static Reply like(Request req, ServerState state) {
		Topic t = topic(state, req.integer("themeID", -1));
		if (t == null) {
			return Reply.of(2, "该话题已被删除");
		}
		int index = req.integer("commentIndex", -1);
		if (req.params.containsKey("commentIndex")) {
			Comment c = comment(t, index);
			if (c == null) {
				return Reply.of(2, "该评论已被删除");
			}
			c.likes.add(req.caller.id);
		} else {
			t.likes.add(req.caller.id);
		}
		return Reply.ok().put("themeID", t.id).put("commnetIndex", index);
	}

	/**
	 * themeID, destID (the user answered; else the topic's owner), content, isComment (1: it
	 * answers a comment) → SingleCommentInfo {ok, comment}; 2 for an empty text or a topic gone.
	 */
	static Reply postComment(Request req, ServerState state) {
		Topic t = topic(state, req.integer("themeID", -1));
		String content = req.str("content").trim();
		if (t == null) {
			return Reply.of(2, "该话题已被删除");
		}
		if (content.isEmpty()) {
			return Reply.of(2, "请输入内容");
		}
		Comment c = new Comment();
		c.index = state.nextId();
		c.ownerId = req.caller.id;
		c.destId = req.integer("destID", 0);
		c.reply = req.integer("isComment", 0) == 1;
		c.content = content;
		c.time = state.now();
		t.comments.add(c);
		return Reply.ok().put("comment", commentInfo(state, req.caller, t, c));
	}

	/** themeID → {ok}; 2 unless the caller owns it. */
	static Reply deleteTheme(Request req, ServerState state) {
		Topic t = topic(state, req.integer("themeID", -1));
		if (t == null || t.ownerId != req.caller.id) {
			return Reply.of(2, "只能删除自己的话题");
		}
		state.topics.remove(t);
		return Reply.ok();
	}

	/** themeID, index → {ok}; 2 unless the caller wrote the comment or owns the topic. */
	static Reply deleteComment(Request req, ServerState state) {
		Topic t = topic(state, req.integer("themeID", -1));
		Comment c = t == null ? null : comment(t, req.integer("index", -1));
		if (c == null || (c.ownerId != req.caller.id && t.ownerId != req.caller.id)) {
			return Reply.of(2, "只能删除自己的评论");
		}
		t.comments.remove(c);
		return Reply.ok();
	}

	/** → {ok}: every comment left for the caller leaves his messages (the topics keep them). */
	static Reply clearMessages(Request req, ServerState state) {
		for (Message m : messages(state, req.caller)) {
			m.comment.read = true;
			m.comment.cleared = true;
		}
		return Reply.ok();
	}

	/** → {ok, count}: the comments left for the caller that he has not read. */
	static Reply unreadCount(Request req, ServerState state) {
		int count = 0;
		for (Message m : messages(state, req.caller)) {
			count += m.comment.read ? 0 : 1;
		}
		return Reply.ok().put("count", count);
	}

	/** OfflineMsgItem: the comment's author, text and time, and the topic's images. */
	static JsonObject message(ServerState state, Message m) {
		JsonObject o = new JsonObject();
		o.addProperty("ownername", nickname(state, m.comment.ownerId));
		o.addProperty("ownerImage", icon(state, m.comment.ownerId));
		o.addProperty("comments", m.comment.content);
		o.addProperty("readTime", m.comment.time / 1000);
		JsonArray images = new JsonArray();
		for (String image : m.topic.images) {
			images.add(image);
		}
		o.add("imageList", images);
		return o;
	}

	/**
	 * → {ok, themeList (TopicEntity: the topics with unread comments for the caller, the one
	 * with the newest first, those comments at readState 0), unreadComment (OfflineMsgEntity:
	 * those comments, newest first)}; then they are read.
	 */
	static Reply unreadList(Request req, ServerState state) {
		Account me = req.caller;
		List<Topic> topics = new ArrayList<Topic>();
		JsonArray items = new JsonArray();
		List<Message> unread = new ArrayList<Message>();
		for (Message m : messages(state, me)) {
			if (!m.comment.read) {
				unread.add(m);
				items.add(message(state, m));
				if (!topics.contains(m.topic)) {
					topics.add(m.topic);
				}
			}
		}
		JsonArray themes = new JsonArray();
		for (Topic t : topics) {
			themes.add(topicInfo(state, me, t));
		}
		for (Message m : unread) {
			m.comment.read = true;
		}
		return Reply.ok().put("themeList", themes).put("unreadComment", items);
	}

	/**
	 * start (messages shown), count → OfflineMsgEntity {ok, readComment}: the read comments left
	 * for the caller and not cleared, newest first.
	 */
	static Reply readMessages(Request req, ServerState state) {
		List<Message> read = new ArrayList<Message>();
		for (Message m : messages(state, req.caller)) {
			if (m.comment.read) {
				read.add(m);
			}
		}
		int start = Math.max(0, req.integer("start", 0));
		int count = Math.max(1, req.integer("count", PAGE_SIZE));
		JsonArray list = new JsonArray();
		for (int i = start; i < read.size() && i < start + count; i++) {
			list.add(message(state, read.get(i)));
		}
		return Reply.ok().put("readComment", list);
	}

	/**
	 * content, packageName (a game, or none), atUsers ("id,id": friends mentioned), a file part
	 * "image" (a photo) → the new topic as TopicInfo {ok, themeID, ...}; 2 for no text and no
	 * photo, or a photo that is not an image.
	 */
	static Reply postTheme(Request req, ServerState state) {
		Account me = req.caller;
		String content = req.str("content").trim();
		Part image = req.files.get("image");
		if (content.isEmpty() && image == null) {
			return Reply.of(2, "请输入内容");
		}
		Topic t = new Topic();
		t.id = state.nextId();
		if (image != null) {
			String filename = saveImage(state, t.id, image.data);
			if (filename == null) {
				return Reply.of(2, "图片无法识别");
			}
			t.images.add(filename);
		}
		for (String id : req.str("atUsers").split(",")) {
			try {
				if (me.friends.contains(Integer.parseInt(id.trim()))) {
					t.at.add(Integer.parseInt(id.trim()));
				}
			} catch (NumberFormatException e) {
				// not a user id
			}
		}
		return add(state, me, t, content, req.str("packageName"), 0);
	}

	/** packageName, content → {ok}: a topic of type 3 sharing the game; 2 for no such game. */
	static Reply shareApp(Request req, ServerState state) {
		if (state.game(req.str("packageName")) == null) {
			return Reply.of(2, "游戏不存在");
		}
		Topic t = new Topic();
		t.id = state.nextId();
		add(state, req.caller, t, req.str("content").trim(), req.str("packageName"), 3);
		return Reply.ok().put("themeID", t.id);
	}

	private static Reply add(ServerState state, Account me, Topic t, String content, String packageName,
			int type) {
		t.ownerId = me.id;
		t.content = content;
		t.packageName = state.game(packageName) == null ? null : packageName;
		t.type = type;
		t.time = state.now();
		state.topics.add(t);
		Reply reply = Reply.ok();
		topicInfo(state, me, t).entrySet().forEach(e -> reply.put(e.getKey(), e.getValue()));
		return reply;
	}

	/**
	 * Keeps the photo as the big and middle image and a copy at most SMALL_WIDTH wide as the small
	 * one, all PNG, under themeImage/t{id}/; gives "dir,middle,small,big", or null if it is not an
	 * image.
	 */
	static String saveImage(ServerState state, int topicId, byte[] data) {
		BufferedImage img;
		try {
			img = ImageIO.read(new ByteArrayInputStream(data));
		} catch (IOException e) {
			img = null;
		}
		if (img == null) {
			return null;
		}
		int w = Math.min(SMALL_WIDTH, img.getWidth());
		int h = Math.max(1, img.getHeight() * w / img.getWidth());
		BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = small.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		String dir = "t" + topicId;
		String path = Assets.USER_RES + "themeImage/" + dir + "/";
		byte[] big = png(img);
		state.files.put(path + "m_1.png", big);
		state.files.put(path + "s_1.png", png(small));
		state.files.put(path + "b_1.png", big);
		return dir + ",m_1.png,s_1.png,b_1.png";
	}

	private static byte[] png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * → SnakeListEntity {ok, shake_list: [{shakeuid, nickname, icon, sex, shaketimestamp}]}: the
	 * users who shook with the caller, newest first.
	 */
	static Reply shakeList(Request req, ServerState state) {
		JsonArray list = new JsonArray();
		for (int i = state.shakes.size() - 1; i >= 0; i--) {
			Shake s = state.shakes.get(i);
			Account other = state.account(s.otherId);
			if (s.userId == req.caller.id && other != null) {
				JsonObject o = new JsonObject();
				o.addProperty("shakeuid", other.id);
				o.addProperty("nickname", other.nickname);
				o.addProperty("icon", other.icon);
				o.addProperty("sex", other.sex);
				o.addProperty("shaketimestamp", s.time);
				list.add(o);
			}
		}
		return Reply.ok().put("shake_list", list);
	}
}
