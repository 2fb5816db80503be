/*
 * Checks the system settings screen and the change-password screen. The switches write straight to
 * `AppPrefs`, an account without a phone can set a password once, and logout clears the login and
 * opens the login screen. A new password must be typed the same twice before it goes to the server
 * as an MD5 hash.
 */
package com.solmera.owl.modules.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.solmera.framework.util.Md5Utils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.login.LoginMainActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** System settings; and a new password must be typed the same twice. */
public class SystemConfigTest extends MoreTestSupport {

	@Test
	public void switchesArePrefsThePasswordIsSetOnceAndLogoutLeavesForTheLogin() {
		// An account whose phone is cleared has no password row hidden yet. Setting a password
		// here must hide the row.
		Account qq = newAccount("QQ用户");
		qq.phone = null;
		signIn(qq);
		MoreSystemConfigActivity screen = Robolectric.buildActivity(MoreSystemConfigActivity.class).setup().get();
		// One tap each turns the Wi-Fi-only download and the float window off, while the untouched
		// auto-install pref reads true.
		screen.findViewById(R.id.wifi_only_check).performClick();
		screen.findViewById(R.id.float_window_check).performClick();
		assertFalse(AppPrefs.getDownloadWifiOnly(screen));
		assertFalse(AppPrefs.isFloatWindowActive(screen));
		assertTrue(AppPrefs.getDownloadAutoInstall(screen));

		screen.findViewById(R.id.set_pwd_row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.set_pwd_input)).setText("owl2024");
		((EditText) dialog.findViewById(R.id.set_pwd_again_input)).setText("owl2024");
		dialog.findViewById(R.id.set_pwd_confirm).performClick();
		// The password reaches the prefs only after the server answers, so the test waits for it.
		// It is stored as the same MD5 hash on the server.
		idleUntil(() -> Md5Utils.md5("owl2024").equals(AppPrefs.getPassword(screen)));
		assertEquals(Md5Utils.md5("owl2024"), qq.password);
		assertEquals(View.GONE, screen.findViewById(R.id.set_pwd_row).getVisibility());

		// Logout goes through a confirm dialog. It starts the login screen, finishes this one, and
		// clears the user id and the token.
		screen.findViewById(R.id.logout_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.logout_confirm).performClick();
		assertEquals(LoginMainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals(0, AppPrefs.getUserId(screen));
		assertEquals("", AppPrefs.getToken(screen));
	}

	@Test
	public void aNewPasswordTypedTwoWaysIsRefusedAndTypedTheSameIsSaved() {
		Account me = signIn("小鹿");
		ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.new_pwd_view)).setText("abc123");
		((EditText) screen.findViewById(R.id.new_pwd_again_view)).setText("abc124");
		screen.findViewById(R.id.send_btn).performClick();
		// Two different passwords give the not-same toast.
		assertEquals(screen.getString(R.string.pwd_not_same), lastToast());
		// After the queue drains, the password is still the original, so the mismatch sent
		// nothing.
		idle();
		assertEquals(ServerState.md5("secret1"), me.password);

		((EditText) screen.findViewById(R.id.new_pwd_again_view)).setText("abc123");
		screen.findViewById(R.id.send_btn).performClick();
		idleUntil(screen::isFinishing);
		// `Md5Utils.md5` in the app and the server's own hash agree, so the server and the prefs
		// both hold the new hash.
		assertEquals(Md5Utils.md5("abc123"), me.password);
		assertEquals(Md5Utils.md5("abc123"), AppPrefs.getPassword(screen));
	}
}
