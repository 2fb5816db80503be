/*
 * Test helpers that drive the app under Robolectric. storeLogin writes an account from ServerState
 * into AppPrefs, as a finished login would. launch resolves the launcher activity, presses a
 * server button and hands over to follow. follow keeps opening each Intent the application shadow
 * reports as started until none is left. texts and screenshot read the resulting screen back.
 * Everything runs on the main looper, which follow idles before each check so that clicks and
 * posted work get to start their activities first.
 */
package com.solmera.owl;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.ServerState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does and follows the screens it starts, for the start command
 * and the start tests.
 */
final class AppStarter {

	private AppStarter() {
	}

	/** The login a past session left: the prefs LoginActivity writes, with a token the server gave. */
	static void storeLogin(ServerState state, String phone) {
		Account account = state.accountByPhone(phone);
		// An unknown phone fails at once instead of storing a half-empty login.
		if (account == null) {
			throw new IllegalArgumentException("no account with phone " + phone);
		}
		android.app.Application app = RuntimeEnvironment.getApplication();
		AppPrefs.setUserId(account.id, app);
		AppPrefs.setToken(state.issueToken(account), app);
		AppPrefs.setUsername(account.uname, app);
		AppPrefs.setNickname(account.nickname, app);
		AppPrefs.setOid(account.phone, app);
		AppPrefs.setPassword(account.password, app);
	}

	/**
	 * Opens the manifest's launcher activity (DebugAc); on its server page, presses the button whose
	 * text is serverButton. Then follows each screen started until none is; returns the last one.
	 */
	static Activity launch(String serverButton) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app's own launcher activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		// The first match is taken; setting the class name makes the intent explicit, so open can
		// load that class.
		main.setClassName(app.getPackageName(), launchers.get(0).activityInfo.name);
		Activity screen = open(main);
		// A launcher screen that finishes during setup gets no button press; follow still picks up
		// what it started.
		if (!screen.isFinishing()) {
			View button = ServerTestBase.findText(screen.getWindow().getDecorView(), serverButton);
			if (button == null) {
				throw new AssertionError("no button " + serverButton + " on " + screen);
			}
			button.performClick();
		}
		return follow(screen);
	}

	/** Opens each screen started since, in turn, until none is started; returns the last open one. */
	static Activity follow(Activity screen) {
		for (;;) {
			shadowOf(getMainLooper()).idle();
			// getNextStartedActivity removes the intent from the shadow's queue, so each started
			// screen is opened once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				return screen;
			}
			screen = open(next);
		}
	}

	static Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup takes the activity through create, start and resume, so it is showing when
			// returned.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown text views, in layout order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false if the view or any ancestor is hidden, so a hidden group's children are
		// skipped too.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out, so the list only holds visible words.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the screen's window into a PNG (needs @GraphicsMode(NATIVE)). */
	static void screenshot(Activity screen, File png) throws IOException {
		View decor = screen.getWindow().getDecorView();
		// The decor must already be laid out, because createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
