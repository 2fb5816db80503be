/*
 * Checks two in-app broadcasts reaching MainActivity's receivers: the new-friend prompt after a
 * first login, and the prompt that sends a guest to login. Each test builds MainActivity and then
 * delivers the broadcast with deliver. deliver calls the registered receivers directly with the
 * activity as context, so their dialogs attach to it. The test then clicks the latest dialog's
 * confirm button and checks the activity started and the stored preferences.
 */
package com.solmera.owl.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.TextView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.login.LoginMainActivity;
import com.solmera.owl.modules.login.ThirdPartyAccountActivity;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.service.PopupNewFriendRequestIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The app's own broadcasts reaching the main screen's receivers, and where their prompts lead. */
@RunWith(RobolectricTestRunner.class)
public class InAppBroadcastsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void afterAFirstLoginTheAppAsksToAddFriends() {
		AppPrefs.setFirstLogin(true, app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first-login flag makes MainActivity start PopupNewFriendRequestIntentService; the
		// test takes that intent and runs the service itself.
		Intent popup = shadowOf(app).getNextStartedService();
		assertEquals(PopupNewFriendRequestIntentService.class.getName(), popup.getComponent().getClassName());

		// Its ten seconds' wait cut short.
		Thread.currentThread().interrupt();
		Robolectric.buildIntentService(PopupNewFriendRequestIntentService.class, popup).create().handleIntent();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The service's broadcast is the last one sent. Delivering it shows the dialog and clears
		// the first-login flag.
		deliver(main, sent.get(sent.size() - 1));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("有人请求加你为好友，去看看吧", ((TextView) ask.findViewById(R.id.input_body)).getText().toString());
		assertFalse(AppPrefs.isFirstLogin(app));

		ask.findViewById(R.id.confirm_btn).performClick();
		assertEquals(ThirdPartyAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ask.isShowing());
	}

	@Test
	public void aGuestAskedToLogInGoesToTheLoginScreenAndIsBroughtBack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The guest prompt needs only this action string, with no extras.
		deliver(main, new Intent("com.solmera.owl.broadcase.GUEST_NEED_LOGIN"));
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.confirm_btn).performClick();

		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
		// Masking the flags checks that FLAG_ACTIVITY_NO_HISTORY is set whatever other flags come
		// with it, so the login screen is not kept in the back stack.
		assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, login.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);
		assertTrue(AppPrefs.isGuestWantLogin(app));
		// AppPrefs.activityClass holds MainActivity as the screen the guest is brought back to.
		assertEquals(MainActivity.class, AppPrefs.activityClass);
		assertFalse(ask.isShowing());
	}

	/**
	 * Hands the intent to the receivers registered for it as Android does: with the context that
	 * registered them, the resumed screen (Robolectric would hand them the screen's base context).
	 */
	private void deliver(Activity screen, Intent intent) {
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
		// Failing when there are no receivers stops a wrong action, or a receiver that was never
		// registered, from passing silently.
		assertFalse(receivers.isEmpty());
		for (BroadcastReceiver receiver : receivers) {
			receiver.onReceive(screen, intent);
		}
	}
}
