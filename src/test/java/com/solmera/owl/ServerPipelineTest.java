/*
 * Drives a phone sign-up, a code check and a login through the app's HttpRequest against the local
 * OwlServer, and checks both the replies and what the server recorded. The post helper builds each
 * request, pumps the main looper until the JSON callback has fired, and returns the reply. This
 * makes the steps run in strict order: sign, wrong code, right code, login, wrong password.
 */
package com.solmera.owl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.Md5Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A phone user registers and logs in through the app's own pipeline: HttpRequest, the native
 * cipher of RequestSender, and the server stand-in that undoes it.
 */
public class ServerPipelineTest extends ServerTestBase {

	private static JSONObject post(String url, Object... params) {
		HttpRequest request = new HttpRequest(url);
		// Params come as name, value pairs, so the count must be even; an odd count reads past the
		// end at params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			request.addParam((String) params[i], params[i + 1]);
		}
		// The callback runs on the main looper, so the reply is passed out through an
		// AtomicReference that idleUntil polls; null means no reply has arrived yet.
		final AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		request.setListener(new JsonCallback<JSONObject>() {
			@Override
			public void callback(JSONObject data) {
				reply.set(data);
			}
		});
		request.start(RuntimeEnvironment.getApplication());
		idleUntil(() -> reply.get() != null);
		return reply.get();
	}

	@Test
	public void phoneUserRegistersChecksTheCodeAndLogsIn() throws Exception {
		ApiUrls.init(0);
		ApiUrls urls = ApiUrls.getInstance();
		String phone = "13900000077";
		String password = Md5Utils.md5("秘密 & pass");

		JSONObject signed = post(urls.userSign, "oid", phone, "passworld", password);
		assertEquals(1, signed.getInt("ok"));
		// The encrypted body arrived whole: the stand-in read the same password back.
		assertEquals(password, state().lastRequest("user", "sign").params.get("passworld"));

		String code = state().lastCode(phone);
		assertNotNull(code);
		// userAuth answers ok 2 for a code with an extra leading character, and then ok 1 for the
		// exact code from the server's state.
		assertEquals(2, post(urls.userAuth, "userID", signed.getInt("userID"), "auth", "x" + code).getInt("ok"));
		JSONObject checked = post(urls.userAuth, "userID", signed.getInt("userID"), "auth", code);
		assertEquals(1, checked.getInt("ok"));

		JSONObject login = post(urls.userLogin, "oid", phone, "passworld", password);
		// After the code check, a login answers ok 4 with the same userID that sign-up returned;
		// the md5 of a wrong password answers 2.
		assertEquals(4, login.getInt("ok"));
		assertEquals(signed.getInt("userID"), login.getInt("userID"));
		assertEquals(2, post(urls.userLogin, "oid", phone, "passworld", Md5Utils.md5("wrong")).getInt("ok"));
		assertFalse(checked.getString("token").isEmpty());
	}
}
