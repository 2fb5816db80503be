/*
 * Drives two phone flows through real activities under Robolectric against the server whose
 * state() records sent codes, accounts and tokens. Each step's started intent is read and built
 * into the next activity, so the screens are walked in the order a user meets them. The SMS code
 * is never guessed: it is read back from what state() recorded for that phone.
 */
package com.solmera.owl.modules.regedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.login.LoginActivity;
import com.solmera.owl.modules.login.LoginTestSupport;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Logging in with an SMS code when the password is forgotten, and binding a phone to an account
 * that has none, against the server stand-in.
 */
public class PasswordAndBindTest extends LoginTestSupport {

	@Test
	public void aForgottenPasswordLogsInWithTheSmsCode() {
		String phone = "13800000002";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		clickText(login, "忘记密码？");
		// The forget-password screen is built from the intent the login screen started, so it gets
		// the same extras a real start would give it.
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) forget.findViewById(R.id.edt_view)).setText(phone);
		clickText(forget, "发送验证码");

		Intent enter = nextStarted(forget);
		assertEquals(phone, enter.getStringExtra("oid"));
		ForgetPasswordEnterCodeActivity codeStep = Robolectric.buildActivity(ForgetPasswordEnterCodeActivity.class, enter)
				.setup().get();
		assertTrue(((TextView) codeStep.findViewById(R.id.tex_msg)).getText().toString().contains(phone));
		((EditText) codeStep.findViewById(R.id.edt_view)).setText(state().lastCode(phone));
		clickText(codeStep, "验证并登录");

		Intent main = nextStarted(codeStep);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Account a = state().accountByPhone(phone);
		// Logging in stores the account's id and a token in AppPrefs, and the server must accept
		// that token as valid for this id.
		assertEquals(a.id, AppPrefs.getUserId(codeStep));
		assertEquals(ServerState.TokenState.VALID, state().checkToken(a.id, AppPrefs.getToken(codeStep)));
	}

	@Test
	public void bindingAPhoneSendsAndReturnsTheTypedNumber() {
		Account a;
		// The account gets a qq id and a nickname but no phone. It is made and filled as one step
		// while holding the state's lock.
		synchronized (state()) {
			a = state().newAccount();
			a.qq = "QQOPENIDFORBINDTEST";
			a.nickname = "没手机";
			a.verified = true;
		}
		// Signing in is done directly through AppPrefs with a token issued by the server, so the
		// login screens are skipped.
		AppPrefs.setUserId(a.id, RuntimeEnvironment.getApplication());
		AppPrefs.setToken(state().issueToken(a), RuntimeEnvironment.getApplication());
		String phone = "13700000061";
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), RegeditEditorActivity.class).putExtra("from", "bind");
		RegeditEditorActivity activity = Robolectric.buildActivity(RegeditEditorActivity.class, bind).setup().get();
		((EditText) activity.findViewById(R.id.phone_num_view)).setText(phone);
		activity.findViewById(R.id.resend_code_btn).performClick();
		// Sending the code goes through the server, so the looper is run until a code for this
		// phone is recorded.
		idleUntil(() -> state().lastCode(phone) != null);

		((EditText) activity.findViewById(R.id.edt_view)).setText(state().lastCode(phone));
		activity.findViewById(R.id.btn_next).performClick();

		// In bind mode a correct code makes the screen finish itself instead of starting a next
		// step. Its result carries the number as "oid", and the account now holds that phone.
		idleUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(phone, shadowOf(activity).getResultIntent().getStringExtra("oid"));
		assertEquals(phone, a.phone);
		assertTrue(AppPrefs.isBindOid(activity));
	}
}
