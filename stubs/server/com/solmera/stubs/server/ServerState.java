/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): everything the server knows, in
 * memory: accounts (with their friends, remarks, games and location), tokens, the SMS it "sent",
 * the game catalog, friend requests, topics and comments, shakes, chat messages, feedback,
 * downloads, activity cards, reports, and the files it serves (icons, screenshots, apks). Routes run one at a
 * time under this object's lock (Routes.dispatch); tests read it through the same lock.
 */
package com.solmera.stubs.server;

import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.ActivityCard;
import com.solmera.stubs.server.Model.Banner;
import com.solmera.stubs.server.Model.ChatMessage;
import com.solmera.stubs.server.Model.Download;
import com.solmera.stubs.server.Model.Feedback;
import com.solmera.stubs.server.Model.FriendRequest;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.Gossip;
import com.solmera.stubs.server.Model.Report;
import com.solmera.stubs.server.Model.Shake;
import com.solmera.stubs.server.Model.Sms;
import com.solmera.stubs.server.Model.Token;
import com.solmera.stubs.server.Model.Topic;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServerState {

	/** A token is good for a week after it was issued, then stale (-1000). */
	public static final long TOKEN_TTL_MS = 7L * 24 * 3600 * 1000;
	/** An SMS code is good for ten minutes, once. */
	public static final long SMS_TTL_MS = 10L * 60 * 1000;
	/** The icon of an account that has not set one: the app fetches a QQ/Weibo avatar for it. */
	public static final String DEFAULT_ICON = "default,m_default.png,s_default.png,b_default.png";

	public enum TokenState {
		VALID, STALE, INVALID
	}

	// --- the client version appConfig announces (seed "client")
	public int clientVersionCode;
	public String clientVersionName = "";
	public String clientMessage = "";
	public int synchroTime;
	public int inviteMin;
	/** the seconds until the SDK's next report upload, as the report route answers them ("n") */
	public int reportInterval = 1800;
	/** bytes a second the served files go out at (a slow network); 0: as fast as the link goes */
	public volatile int fileRate;

	public final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	public final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
	public final List<Sms> sms = new ArrayList<Sms>();
	public final Map<String, Game> games = new LinkedHashMap<String, Game>();
	public final List<FriendRequest> friendRequests = new ArrayList<FriendRequest>();
	public final List<Topic> topics = new ArrayList<Topic>();
	/** the square's posts, and its banner (null: none) */
	public final List<Gossip> gossips = new ArrayList<Gossip>();
	public Banner gossipBanner;
	public final List<ChatMessage> chats = new ArrayList<ChatMessage>();
	public final List<Feedback> feedback = new ArrayList<Feedback>();
	public final List<Download> downloads = new ArrayList<Download>();
	public final List<ActivityCard> cards = new ArrayList<ActivityCard>();
	public final List<Model.CardGrant> cardGrants = new ArrayList<Model.CardGrant>();
	public final List<Report> reports = new ArrayList<Report>();
	/** likes of friends' game events (GameRoutes.eventKey) by user id */
	public final Map<String, List<Integer>> eventLikes = new LinkedHashMap<String, List<Integer>>();
	public final List<Shake> shakes = new ArrayList<Shake>();
	/** served files by URL path (any host), e.g. /owlUserRes/userIcon/u10001/s_10001.png */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** the last requests to router.php, newest last */
	private final Deque<Request> log = new ArrayDeque<Request>();

	private int nextUserId = 10001;
	private int nextId = 1;
	private final SecureRandom random = new SecureRandom();

	public long now() {
		return System.currentTimeMillis();
	}

	public long nowSeconds() {
		return now() / 1000;
	}

	/** Ids for requests, topics, messages, feedback... one counter for all. */
	public synchronized int nextId() {
		return nextId++;
	}

	// --- accounts

	public synchronized Account account(int id) {
		return accounts.get(id);
	}

	public synchronized Account accountByPhone(String phone) {
		for (Account a : accounts.values()) {
			if (phone != null && phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account accountByThirdParty(String method, String id) {
		for (Account a : accounts.values()) {
			if (id.equals("qq".equals(method) ? a.qq : a.weibo)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account newAccount() {
		Account a = new Account();
		a.id = nextUserId++;
		a.icon = DEFAULT_ICON;
		a.createdAt = now();
		accounts.put(a.id, a);
		return a;
	}

	public synchronized List<Account> friendsOf(Account a) {
		List<Account> out = new ArrayList<Account>();
		for (int id : a.friends) {
			Account f = accounts.get(id);
			if (f != null) {
				out.add(f);
			}
		}
		return out;
	}

	public synchronized void makeFriends(Account a, Account b) {
		a.friends.add(b.id);
		b.friends.add(a.id);
	}

	// --- tokens

	public synchronized String issueToken(Account a) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		Token t = new Token();
		t.value = hex(b);
		t.userId = a.id;
		t.issuedAt = now();
		tokens.put(t.value, t);
		return t.value;
	}

	public synchronized TokenState checkToken(int userId, String token) {
		Token t = tokens.get(token);
		if (t == null || t.userId != userId || !accounts.containsKey(userId)) {
			return TokenState.INVALID;
		}
		return now() - t.issuedAt > TOKEN_TTL_MS ? TokenState.STALE : TokenState.VALID;
	}

	/** Ages every token of the user past its lifetime, as if a week had gone by. */
	public synchronized void expireTokens(int userId) {
		for (Token t : tokens.values()) {
			if (t.userId == userId) {
				t.issuedAt = now() - TOKEN_TTL_MS - 1;
			}
		}
	}

	// --- SMS codes

	/** "Sends" a 4-digit code (the app's code field takes 4) to the phone. */
	public synchronized Sms sendCode(String phone, String purpose) {
		Sms s = new Sms();
		s.phone = phone;
		s.code = String.valueOf(1000 + random.nextInt(9000));
		// The wording the app's SMS receiver (SMSBroadcase) reads the code from.
		s.text = "【XY游戏神器】您的验证码为：" + s.code + "，10分钟内有效。";
		s.purpose = purpose;
		s.sentAt = now();
		sms.add(s);
		return s;
	}

	/** True once for the newest unused, unexpired code sent to the phone. */
	public synchronized boolean useCode(String phone, String code) {
		Sms s = lastSms(phone);
		if (s == null || s.used || now() - s.sentAt > SMS_TTL_MS || !s.code.equals(code.trim())) {
			return false;
		}
		s.used = true;
		return true;
	}

	public synchronized Sms lastSms(String phone) {
		for (int i = sms.size() - 1; i >= 0; i--) {
			if (sms.get(i).phone.equals(phone)) {
				return sms.get(i);
			}
		}
		return null;
	}

	/** The code of the newest SMS to the phone, or null. */
	public synchronized String lastCode(String phone) {
		Sms s = lastSms(phone);
		return s == null ? null : s.code;
	}

	// --- games

	public synchronized Game game(String packageName) {
		return games.get(packageName);
	}

	// --- requests seen

	synchronized void logRequest(Request req) {
		log.addLast(req);
		if (log.size() > 200) {
			log.removeFirst();
		}
	}

	/** The newest request to c/a, or null: what the app sent. */
	public synchronized Request lastRequest(String c, String a) {
		Iterator<Request> it = log.descendingIterator();
		while (it.hasNext()) {
			Request r = it.next();
			if (r.c().equals(c) && r.a().equals(a)) {
				return r;
			}
		}
		return null;
	}

	/** The requests to c/a that came after mark (null: all those kept), oldest first. */
	public synchronized List<Request> requestsAfter(Request mark, String c, String a) {
		List<Request> out = new ArrayList<Request>();
		for (Request r : log) {
			if (r == mark) {
				out.clear();
			} else if (r.c().equals(c) && r.a().equals(a)) {
				out.add(r);
			}
		}
		return out;
	}

	// --- helpers

	public static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
