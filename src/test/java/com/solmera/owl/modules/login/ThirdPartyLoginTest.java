/*
 * Runs the landing screen's two third-party logins end to end against the server state. The
 * identity each SDK returns is fixed beforehand through a system property. The follow-up screens
 * and services are then built by hand from the intents the screens start. landing clears what the
 * landing screen starts at setup, and nextService polls for the next started service. The Weibo
 * test goes on through the nickname step and the image download service, so the account's icon
 * changes only after that service has handled the avatar intent.
 */
package com.solmera.owl.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.regedit.RegeditEditorNicknameActivity;
import com.solmera.owl.service.DownloadImageService;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;
import com.tencent.weibo.sdk.android.component.Authorize;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

/**
 * Sina Weibo and Tencent (QQ) login from the landing screen through the SDK stand-ins, against
 * the server stand-in: the first Weibo login names the new account, and an account without its
 * own icon takes the third party's avatar.
 */
public class ThirdPartyLoginTest extends LoginTestSupport {

	/** A 1x1 PNG, the avatar the third party's image host serves. */
	private static final byte[] AVATAR = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	/**
	 * Consumes the activity the landing screen starts at setup, so tests see only what their own
	 * click starts.
	 */
	private static LoginMainActivity landing() {
		LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		idle();
		shadowOf(activity).getNextStartedActivity();
		return activity;
	}

	@Test
	public void aFirstWeiboLoginNamesTheAccountAndTakesTheWeiboAvatar() {
		System.setProperty("owl.weibo.uid", "1900000002");
		// Stored under the avatar's path before login, so the download run at the end finds these
		// bytes.
		state().files.put("/1900000002/50/1.png", AVATAR);
		LoginMainActivity landing = landing();
		clickText(landing, "新浪微博登录");

		Intent nameStep = nextStarted(landing);
		assertEquals("weibo", nameStep.getStringExtra("from"));
		// No account existed for this uid before the click; the login created it.
		Account a = state().accountByThirdParty("weibo", "1900000002");
		RegeditEditorNicknameActivity name = Robolectric.buildActivity(RegeditEditorNicknameActivity.class, nameStep)
				.setup().get();
		EditText nickname = (EditText) name.findViewById(R.id.edt_view);
		// The nickname field is filled from the third party's profile after a fetch, so it is
		// polled; the checked boy radio button shows the gender came across too.
		idleUntil(() -> nickname.getText().toString().equals("陈大鹏"));
		assertTrue(((RadioButton) name.findViewById(R.id.boy_radio_btn)).isChecked());
		name.findViewById(R.id.btn_next).performClick();

		Intent main = nextStarted(name);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("陈大鹏", a.nickname);
		assertEquals(ServerState.TokenState.VALID, state().checkToken(a.id, AppPrefs.getToken(name)));
		// The avatar is fetched by a started service rather than on the screen.
		Intent avatar = nextService(name);
		assertEquals("http://tp1.sinaimg.example/1900000002/50/1.png", avatar.getStringExtra("url"));

		// Robolectric only records started services, so the intent is handled here directly.
		Robolectric.buildIntentService(DownloadImageService.class, avatar).create().handleIntent();
		// Done once the icon has left its default value and the prefs hold the same value, so both
		// the server account and the app agree.
		idleUntil(() -> !a.icon.startsWith("default") && a.icon.equals(AppPrefs.getIcon(name)));
	}

	@Test
	public void aQqLoginOfANamedAccountReachesMainAndFetchesTheQqAvatar() {
		String openid = "B2C3D4E5F60718293A4B5C6D7E8F90A1";
		System.setProperty("owl.tencent.openid", openid);
		Account a;
		synchronized (state()) {
			// A named account (nickname set, loginCount 1) already bound to this openid, so the
			// login skips the nickname step and goes to main.
			a = state().newAccount();
			a.qq = openid;
			a.nickname = "晓晴";
			a.verified = true;
			a.loginCount = 1;
		}
		LoginMainActivity landing = landing();
		clickText(landing, "腾讯微博登录");

		Intent auth = nextStarted(landing);
		assertEquals(Authorize.class.getName(), auth.getComponent().getClassName());
		Robolectric.buildActivity(Authorize.class, auth).setup();
		// Feeding the authorize result back to the landing screen is what continues the login.
		shadowOf(landing).receiveResult(auth, Activity.RESULT_OK, null);

		Intent main = nextStarted(landing);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(a.id, AppPrefs.getUserId(landing));
		// Checks that the openid reached the server in the id parameter, not merely that some
		// account came back.
		assertEquals(openid, state().lastRequest("user", "loginAuth").str("id"));
		Intent avatar = nextService(landing);
		// The avatar address carries the openid in lower case.
		assertEquals("http://app.qlogo.example/mbloghead/" + openid.toLowerCase() + "/100", avatar.getStringExtra("url"));
	}

	private static Intent nextService(Activity activity) {
		// A one-element array holds the result, because the lambda can only write through an
		// effectively final reference.
		Intent[] next = new Intent[1];
		// getNextStartedService removes the intent it returns, so the first non-null result is
		// kept in the array instead of being read a second time.
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		return next[0];
	}
}
