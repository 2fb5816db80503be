/*
 * Tests BaseActivity through LoadingScreen, a minimal subclass that shows ac_welcome and calls
 * setRefushImage on create. One test checks that the refresh spinner is visible and animating,
 * that its animation is gone after 30 seconds of looper time, and that removeRefushImageView hides
 * it. The others send broadcasts to the application and check how a resumed screen reacts. A
 * friend-request broadcast shows a dialog and clears the first-login pref. After a pause no
 * receiver for it is left, and a guest-login broadcast shows a dialog.
 */
package com.solmera.owl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** BaseActivity's top bar spinner and the receivers it registers while resumed. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/**
	 * The action must match, character for character, the one BaseActivity registers for.
	 */
	private static final String NEW_FRIEND_REQUEST = "com.solmera.owl.broadcase.NEW_FRIEND_REQUEST";

	/** A screen that starts loading as it opens, as TimeLineAc and the other lists do. */
	public static class LoadingScreen extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ac_welcome);
			setRefushImage();
		}
	}

	@Test
	public void spinnerTurnsWhileLoadingAndStopsAfter30Seconds() {
		LoadingScreen screen = Robolectric.buildActivity(LoadingScreen.class).setup().get();
		View spinner = screen.findViewById(R.id.refresh);
		// Idling runs any work posted while the screen opened before the spinner is checked.
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertNotNull(spinner.getAnimation());

		// Advancing the looper clock by 30 s runs the delayed stop of the animation.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertNull(spinner.getAnimation());

		screen.removeRefushImageView();
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void friendRequestReceiverIsUnregisteredWhateverTheFlagDid() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The flag starts set; handling the broadcast clears it, as asserted below.
		AppPrefs.setFirstLogin(true, app);
		ActivityController<LoadingScreen> screen = Robolectric.buildActivity(LoadingScreen.class).setup();
		app.sendBroadcast(new Intent(NEW_FRIEND_REQUEST));
		shadowOf(getMainLooper()).idle();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertFalse(AppPrefs.isFirstLogin(app));

		screen.pause();
		// Pausing must unregister the receiver, leaving none for the action.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(NEW_FRIEND_REQUEST)).isEmpty());
		screen.resume();
		// With the flag set again, another pause and resume cycle must still end with exactly one
		// receiver, neither zero nor two.
		AppPrefs.setFirstLogin(true, app);
		screen.pause();
		screen.resume();
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(NEW_FRIEND_REQUEST)).size());
	}

	@Test
	public void guestNeedingLoginIsAskedWhileAScreenIsResumed() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(LoadingScreen.class).setup();
		app.sendBroadcast(new Intent("com.solmera.owl.broadcase.GUEST_NEED_LOGIN"));
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
