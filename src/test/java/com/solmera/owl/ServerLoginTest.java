/*
 * Talks to the test server with HttpURLConnection at the router URL of environment 0. post builds
 * a URL-encoded query, XORs it with KEY byte by byte, sends it as the body with c and a in the
 * URL, and parses the reply as JSON. The tests cover phone sign-up, code check, profile set and
 * login. They also cover a token expired in ServerState that is answered −1000 until updateToken,
 * and a ranged APK download. State comes from ServerTestBase.state(), and requests are expected to
 * go through a proxy, as usingProxy asserts.
 */
package com.solmera.owl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The server stand-in over plain HTTP, with the app's hosts and the body cipher applied as
 * RequestSender applies it (the app's HttpRequest pipeline is not in the build yet).
 */
public class ServerLoginTest extends ServerTestBase {

	/**
	 * The same 16 bytes the receiving side must XOR with; they repeat over the whole body.
	 */
	private static final byte[] KEY = "owl.crypt.stub.k".getBytes(StandardCharsets.US_ASCII);

	@Test
	public void phoneSignUpThenLoginGivesAToken() throws Exception {
		String phone = "13912345678";
		// The password is sent as 32 hex digits of its MD5, as the md5 helper formats it.
		String password = md5("s3cret");
		JSONObject sign = post("user", "sign", "oid", phone, "passworld", password, "fprar", "{}");
		assertEquals(1, sign.getInt("ok"));
		int userId = sign.getInt("userID");
		// The code that the sign step stored for this phone, read from the server state.
		String code = state().lastCode(phone);

		// Picks a code certain to differ from the real one (1001 if the real one is 1000, else
		// 1000); a wrong code is answered with ok 2.
		assertEquals(2, post("user", "auth", "auth", code.equals("1000") ? "1001" : "1000", "userID", userId).getInt("ok"));
		JSONObject auth = post("user", "auth", "auth", code, "userID", userId);
		assertEquals(1, auth.getInt("ok"));
		JSONObject named = post("user", "setUserInfo", "nickname", "新朋友", "sex", 2, "userID", userId,
				"token", auth.getString("token"));
		assertEquals(1, named.getInt("ok"));

		JSONObject login = post("user", "login", "oid", phone, "passworld", password, "pushid", "", "contactNum", 0);
		assertEquals(1, login.getInt("ok"));
		assertEquals(userId, login.getInt("userID"));
		assertNotEquals("", login.getString("token"));
		assertEquals("新朋友", login.getJSONObject("userinfo").getString("nickname"));
		// Signing up a second time with the same phone is answered with ok 3.
		assertEquals(3, post("user", "sign", "oid", phone, "passworld", password).getInt("ok"));
	}

	@Test
	public void staleTokenIsAnsweredMinus1000AndWorksAfterUpdateToken() throws Exception {
		JSONObject login = post("user", "login", "oid", "13800000001", "passworld", md5("owl123"));
		int userId = login.getInt("userID");
		String stale = login.getString("token");
		// Makes every token of this user stale, so the one from login is refused below.
		state().expireTokens(userId);

		assertEquals(-1000, post("index", "getMy", "userID", userId, "personalID", userId, "token", stale).getInt("ok"));
		// updateToken gets the stored password value from the login's userinfo together with the
		// stale token.
		JSONObject fresh = post("user", "updateToken", "password", login.getJSONObject("userinfo").getString("passworld"),
				"userID", userId, "personalID", userId, "token", stale);
		assertEquals(1, fresh.getInt("ok"));
		JSONObject my = post("index", "getMy", "userID", userId, "personalID", userId, "token", fresh.getString("token"));
		assertEquals(1, my.getInt("ok"));
		assertEquals("小明", my.getJSONObject("userinfo").getString("nickname"));
	}

	@Test
	public void apkRangeRequestGivesTheRestOfTheFile() throws Exception {
		String apk = ServerConfig.getByEnvironment(0).staticUrl
				+ "3/com.owlgames.starfarm/com.owlgames.starfarm_12.apk?v=12";
		HttpURLConnection whole = (HttpURLConnection) new URL(apk).openConnection();
		assertEquals(200, whole.getResponseCode());
		assertTrue(whole.usingProxy());
		byte[] all = read(whole.getInputStream());

		HttpURLConnection rest = (HttpURLConnection) new URL(apk).openConnection();
		// bytes=1000- asks for byte 1000 to the end; for a 5000-byte file the reply must be 206
		// with Content-Range bytes 1000-4999/5000.
		rest.setRequestProperty("RANGE", "bytes=1000-");
		assertEquals(206, rest.getResponseCode());
		assertEquals("bytes 1000-" + (all.length - 1) + "/" + all.length, rest.getHeaderField("Content-Range"));
		assertArrayEquals(Arrays.copyOfRange(all, 1000, all.length), read(rest.getInputStream()));
	}

	/** POSTs k=v&k=v (values URL-encoded) to the app's router, encrypted as RequestSender does. */
	private static JSONObject post(String c, String a, Object... params) throws Exception {
		StringBuilder query = new StringBuilder();
		// params alternate name and value, so they must come in pairs; ("oid", "139…", "sex", 2)
		// gives oid=139…&sex=2.
		for (int i = 0; i < params.length; i += 2) {
			query.append(query.length() > 0 ? "&" : "").append(params[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
		}
		byte[] body = query.toString().getBytes(StandardCharsets.UTF_8);
		// XORs in place with the key repeating; byte 16 of the body uses KEY[0].
		for (int i = 0; i < body.length; i++) {
			body[i] ^= KEY[i % KEY.length];
		}
		URL url = new URL(ServerConfig.getByEnvironment(0).routerUrl + "?c=" + c + "&a=" + a);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body);
		}
		// The reply is decoded as UTF-8 before it is parsed as JSON.
		return new JSONObject(new String(read(conn.getInputStream()), StandardCharsets.UTF_8));
	}

	private static byte[] read(InputStream in) throws Exception {
		// The stream is closed after it is read in full.
		try (InputStream s = in) {
			return s.readAllBytes();
		}
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		// Padding keeps leading zeros that BigInteger drops, so the result is always 32 hex
		// digits.
		return String.format("%032x", new BigInteger(1, d));
	}
}
