/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the records its in-memory state
 * is made of. Plain fields only; ServerState owns the collections and the rules.
 */
package com.solmera.stubs.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Model {

	private Model() {
	}

	/** A user. password is the md5 hex the app sends as "passworld". */
	public static final class Account {
		public int id;
		/** 11-digit phone, the app's "oid"; null for an account made by a QQ or Weibo login */
		public String phone;
		public String password;
		public String uname;
		public String nickname = "";
		/** 0 unset, 1 boy, 2 girl */
		public int sex;
		public String sign = "";
		/** "dir,middle,small,big": the files under owlUserRes/userIcon/dir/ */
		public String icon;
		/** Tencent Weibo openid and Sina Weibo uid bound to this account, or null */
		public String qq;
		public String weibo;
		/** false until an SMS code sent to the phone was checked (userAuth, auth_login) */
		public boolean verified;
		public int loginCount;
		public String pushid = "";
		public int contactNum;
		/** the last "fprar" (device and client info JSON) the app sent */
		public String fprar = "";
		public long createdAt;
		/** the nickname and the sex can each be changed once (moreLogic modifyUserInfo) */
		public boolean nameChanged;
		public boolean sexChanged;
		/** a QQ or Weibo account set a password of its own (an account with a phone has one) */
		public boolean passwordSet;
		public final Set<Integer> friends = new HashSet<Integer>();
		/** remarks this user gave to friends, by friend id */
		public final Map<Integer, String> remarks = new LinkedHashMap<Integer, String>();
		/** games on the user's phones, by package name */
		public final Map<String, OwnedApp> apps = new LinkedHashMap<String, OwnedApp>();
		public Location location;
		/** seconds: friends' timeline entries after this are unread (getFriendsDynamic, page 0) */
		public long dynamicReadAt;
		/** the phone book the app uploaded: contact id to its numbers (normalized) */
		public final Map<String, List<String>> contacts = new LinkedHashMap<String, List<String>>();
		/** phones invited by SMS, as the app sent them, with the time of the last invite */
		public final Map<String, Long> smsInvites = new LinkedHashMap<String, Long>();
	}

	/** A token issued by a login or updateToken; it goes stale after ServerState.TOKEN_TTL_MS. */
	public static final class Token {
		public String value;
		public int userId;
		public long issuedAt;
	}

	/** An SMS the server "sent"; code is checked once and then marked used. */
	public static final class Sms {
		public String phone;
		public String code;
		public String text;
		/** sign, bind, password */
		public String purpose;
		public long sentAt;
		public boolean used;
	}

	/** A game of the catalog (seed data). */
	public static final class Game {
		public String packageName;
		public String appLabel;
		public int versionCode;
		public String versionName;
		/** "row_col", e.g. "4_3" (AppInfo.getCategoryStr) */
		public String category;
		public int distribution;
		public String description;
		public int screenshots;
		public float score;
		public int downloads;
		public int isFree = 1;
		/** length of the generated apk, in bytes */
		public long apkLength;
	}

	/** A game installed on a user's phone, with the play statistics the app uploads. */
	public static final class OwnedApp {
		public String packageName;
		public int versionCode;
		public long playTime;
		public int playCount;
		/** seconds */
		public long lastPlayTime;
		public String shareOpen;
		/** seconds */
		public long installedAt;
	}

	public static final class FriendRequest {
		public int id;
		public int fromId;
		public int toId;
		/** 1 search, 2 scan, 3 contacts, 4 Sina Weibo friends, 5 Tencent Weibo friends */
		public int type;
		/** 0 pending, 1 accepted, 2 ignored */
		public int state;
		public long time;
	}

	public static final class Location {
		public double longitude;
		public double latitude;
		public long time;
	}

	/**
	 * A circle topic. type as TopicInfo reads it: 0 playing, 3 a shared game, 2 a rating, 4 talk.
	 * images: "dir,middle,small,big" of files under owlUserRes/themeImage/dir/. at: users mentioned.
	 * likes and a comment's likes keep the order they came in.
	 */
	public static final class Topic {
		public int id;
		public int ownerId;
		public String packageName;
		public String content;
		public int type;
		/** milliseconds */
		public long time;
		public final List<String> images = new ArrayList<String>();
		public final List<Integer> at = new ArrayList<Integer>();
		public final Set<Integer> likes = new LinkedHashSet<Integer>();
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	/**
	 * A comment on a topic. It is for destId when that is a user, else for the topic's owner;
	 * read and cleared (gone from the messages) are that user's. reply: it answers a comment.
	 */
	public static final class Comment {
		public int index;
		public int ownerId;
		public int destId;
		public String content;
		/** milliseconds */
		public long time;
		public boolean read;
		public boolean reply;
		public boolean cleared;
		public final Set<Integer> likes = new LinkedHashSet<Integer>();
	}

	/** Two users who shook their phones together: the shake list of userId shows otherId. */
	public static final class Shake {
		public int userId;
		public int otherId;
		/** seconds */
		public long time;
	}

	/**
	 * A post of the square (gossip). packageName is a theme ("1" news, "2" chat, "3" jokes, "4"
	 * events) or a catalog game's package; image is "dir,middle,small,big" under
	 * owlUserRes/gossipImage/ and audio a file name under owlUserRes/gossipAudio/ (each "" if none);
	 * time and the comments' times in seconds.
	 */
	public static final class Gossip {
		public int id;
		public int ownerId;
		public String packageName;
		public String content = "";
		public String image = "";
		public String audio = "";
		public int audioLength;
		public long time;
		public final Set<Integer> likes = new HashSet<Integer>();
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	/** The square's banner: a picture under owlUserRes/gossipBanner/ and the page it opens. */
	public static final class Banner {
		public String image;
		public String url;
	}

	public static final class ChatMessage {
		public int id;
		public int fromId;
		public int toId;
		public String content;
		/** 0 text, 1 voice */
		public int type;
		public long time;
		public boolean read;
	}

	public static final class Feedback {
		public int id;
		public int userId;
		/** 0 from the user, 1 from the staff */
		public int from;
		public String content;
		public int type;
		public long time;
	}

	/** An apk fetched from the download paths, or a download the app reported. */
	public static final class Download {
		public int userId;
		public String packageName;
		public int versionCode;
		public long rangeStart;
		public long time;
	}

	public static final class ActivityCard {
		public int id;
		public String name;
		public int value;
		public int remaining;
	}

	/** One activity card given to a user (Active getCard); each card number is given once. */
	public static final class CardGrant {
		public int userId;
		public int cardId;
		public int value;
		public String number;
	}

	/**
	 * A clientPost or dataStatistics report, or an action the SDK uploaded (kind "sdk"): the
	 * parameters as they came.
	 */
	public static final class Report {
		public String kind;
		public int userId;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public long time;
	}
}
