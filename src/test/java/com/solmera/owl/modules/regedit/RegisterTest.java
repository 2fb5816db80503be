/*
 * Drives phone registration end to end with Robolectric. Each next activity is built from the
 * intent the previous one started, and the test checks the account held in the shared server state
 * after each step. The askCode helper is the common start: it opens the registration screen
 * through the landing screen and waits until a code has been issued and the resend countdown is
 * running. The full flow feeds the issued SMS back as a broadcast, sets nickname and sex, skips
 * game choice and imports one contact. The other tests cover the separate phone step's password,
 * the resend guard, a wrong code, the login link and the licence page.
 */
package com.solmera.owl.modules.regedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.webkit.WebView;
import android.widget.TextView;

import com.solmera.owl.ApiUrls;
import com.solmera.owl.Application;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.modules.login.LoginActivity;
import com.solmera.owl.modules.login.LoginMainActivity;
import com.solmera.owl.modules.login.LoginTestSupport;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendImportActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Registration by phone against the server stand-in: the code is asked for, arrives by SMS and is
 * sent; then nickname and sex, the liked games, and the friend import. Also the login screen's
 * register link and the licence page.
 */
public class RegisterTest extends LoginTestSupport {

	/** The registration screen as the landing screen's register button opens it, code asked for. */
	private static RegeditEditorActivity askCode(String phone) {
		LoginMainActivity landing = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		idle();
		// The landing screen may start an activity of its own once idle; popping it here leaves
		// the register button's intent as the next one taken.
		shadowOf(landing).getNextStartedActivity();
		clickText(landing, "注册新账号");
		Intent open = shadowOf(landing).getNextStartedActivity();
		RegeditEditorActivity activity = Robolectric.buildActivity(RegeditEditorActivity.class, open).setup().get();
		((EditText) activity.findViewById(R.id.phone_num_view)).setText(phone);
		activity.findViewById(R.id.resend_code_btn).performClick();
		// Waits until the server has recorded a code for this number and the countdown has
		// started, so callers find the resend button already counting.
		idleUntil(() -> state().lastCode(phone) != null && activity.resendCountdown > 0);
		return activity;
	}

	@Test
	public void registerByPhoneWithTheSmsCodeThenNameGamesAndImport() {
		String phone = "13700000051";
		RegeditEditorActivity activity = askCode(phone);
		Button resend = (Button) activity.findViewById(R.id.resend_code_btn);
		// While counting, the button text ends with the seconds-until-resend suffix.
		assertTrue(resend.getText().toString().endsWith("秒后重新发送"));

		// Delivers the server's last SMS text as an incoming message from a sender number; the
		// screen is expected to pull the code out of it into the code field.
		RuntimeEnvironment.getApplication().sendBroadcast(smsReceived("1069000", state().lastSms(phone).text));
		idle();
		EditText code = (EditText) activity.findViewById(R.id.edt_view);
		assertEquals(state().lastCode(phone), code.getText().toString());
		activity.findViewById(R.id.btn_next).performClick();

		Intent nicknameStep = nextStarted(activity);
		assertEquals("phone", nicknameStep.getStringExtra("from"));
		Account a = state().accountByPhone(phone);
		assertTrue(a.verified);
		// The token saved in preferences must be one the server accepts for this account.
		assertEquals(ServerState.TokenState.VALID, state().checkToken(a.id, AppPrefs.getToken(activity)));
		RegeditEditorNicknameActivity nickname = Robolectric.buildActivity(RegeditEditorNicknameActivity.class, nicknameStep).setup().get();
		((EditText) nickname.findViewById(R.id.edt_view)).setText("新同学");
		((RadioButton) nickname.findViewById(R.id.girl_radio_btn)).setChecked(true);
		nickname.findViewById(R.id.btn_next).performClick();

		Intent gamesStep = nextStarted(nickname);
		assertEquals(RegeditCheckedLikeGameActivity.class.getName(), gamesStep.getComponent().getClassName());
		assertEquals("新同学", a.nickname);
		// Checking the girl button is stored as sex 2.
		assertEquals(2, a.sex);
		RegeditCheckedLikeGameActivity games = Robolectric.buildActivity(RegeditCheckedLikeGameActivity.class, gamesStep).setup().get();
		// No game is ticked, and next still leads on to the import step.
		clickText(games, "下一步");

		Intent importStep = shadowOf(games).getNextStartedActivity();
		assertEquals(FriendImportActivity.class.getName(), importStep.getComponent().getClassName());
		assertEquals("login", importStep.getStringExtra("from"));
		Contact friend = new Contact();
		friend.id = "1";
		friend.name = "老王";
		friend.phones = new ArrayList<String>(Arrays.asList("18900000051"));
		((Application) RuntimeEnvironment.getApplication()).contacts = new ArrayList<Contact>(Arrays.asList(friend));
		FriendImportActivity importer = Robolectric.buildActivity(FriendImportActivity.class, importStep).setup().get();
		ListView list = (ListView) importer.findViewById(R.id.importl_list_friend);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.friend_name)).performClick();
		clickText(importer, "完成");

		assertEquals(MainActivity.class.getName(), nextStarted(importer).getComponent().getClassName());
		assertTrue(importer.isFinishing());
		// Finishing the import with the contact selected sends an SMS with purpose invite to that
		// contact's phone number.
		assertEquals("invite", state().lastSms("18900000051").purpose);
	}

	@Test
	public void thePhoneStepRegistersWithAPasswordOfItsOwn() {
		String phone = "13700000054";
		RegeditPhoneActivity activity = Robolectric.buildActivity(RegeditPhoneActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edt_view)).setText(phone);
		((CheckBox) activity.findViewById(R.id.checkBox1)).setChecked(true);
		activity.findViewById(R.id.btn_next).performClick();

		assertEquals(RegeditEditorActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		String password = state().accountByPhone(phone).password;
		assertEquals(password, AppPrefs.getPassword(activity));
		// The saved password matches the server's and is not the fixed value 123456.
		assertTrue(!"123456".equals(password));
	}

	@Test
	public void resendIsIgnoredWhileTheCountdownRuns() {
		String phone = "13700000052";
		RegeditEditorActivity activity = askCode(phone);
		// SMS count after the first request; a second click during the countdown must leave it
		// unchanged.
		int sent = state().sms.size();

		activity.findViewById(R.id.resend_code_btn).performClick();
		idle();

		assertEquals(sent, state().sms.size());
		assertTrue(((Button) activity.findViewById(R.id.resend_code_btn)).getText().toString().endsWith("秒后重新发送"));
	}

	@Test
	public void aWrongCodeShowsTheInvalidCodeDialog() {
		String phone = "13700000053";
		RegeditEditorActivity activity = askCode(phone);
		// Chooses a code sure to differ from the issued one: if the issued code is 1000 it sends
		// 1001, otherwise 1000.
		String wrong = state().lastCode(phone).equals("1000") ? "1001" : "1000";

		((EditText) activity.findViewById(R.id.edt_view)).setText(wrong);
		activity.findViewById(R.id.btn_next).performClick();

		// The dialog may appear only after background work, so the test waits for it rather than
		// checking at once.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		TextView body = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.input_body);
		assertEquals("验证码错误，请重新输入", body.getText().toString());
		// A rejected code leaves the account unverified.
		assertTrue(!state().accountByPhone(phone).verified);
	}

	@Test
	public void theLoginScreensRegisterLinkOpensTheRegisterScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		clickText(login, "手机号注册");
		assertEquals(RegeditEditorActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLicenceLinkOpensThePageWithItsTitle() {
		// Built without an intent; the licence link needs no extras from the landing screen.
		RegeditEditorActivity activity = Robolectric.buildActivity(RegeditEditorActivity.class).setup().get();
		clickText(activity, "用户协议与隐私条款");

		Intent open = shadowOf(activity).getNextStartedActivity();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		assertTrue(findText(page.getWindow().getDecorView(), "用户协议与隐私条款") != null);
		WebView web = (WebView) page.findViewById(R.id.webViewContainer);
		// The page's WebView must have last loaded the protocol URL from ApiUrls.
		assertEquals(ApiUrls.getInstance().protocolHtml, shadowOf(web).getLastLoadedUrl());
	}
}
