/*
 * Walks through the personal settings screen. The avatar comes from a gallery pick and is
 * uploaded, and the signature is saved through its own screen. The nickname and the sex can each
 * be changed once, after which a fresh config makes their rows answer with a toast. The server's
 * account object is asserted directly, and the saved values are also checked in `AppPrefs`.
 */
package com.solmera.owl.modules.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.stubs.server.Model.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Personal settings, and the server's locks on the nickname and the sex. */
public class PersonalConfigTest extends MoreTestSupport {

	@Test
	public void theAvatarFromTheGalleryIsUploadedAndTheSignatureSaved() {
		Account me = signIn("小鹿");
		MorePersonalConfigActivity screen = Robolectric.buildActivity(MorePersonalConfigActivity.class).setup().get();
		screen.findViewById(R.id.personal_head_row).performClick();
		ShadowDialog.getLatestDialog().findViewById(6).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// Builds a 2x2 red PNG and registers it under a content URI, so that the screen reads real
		// image bytes when it opens the picked URI.
		Uri picture = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(new int[] { Color.RED, Color.RED, Color.RED, Color.RED }, 2, 2, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		// Returns the URI as a successful result of the pick intent, as a gallery app would.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// The account icon starts with "default" until the upload replaces it. After the upload
		// the prefs must match the new icon.
		idleUntil(() -> !me.icon.startsWith("default"));
		idleUntil(() -> me.icon.equals(AppPrefs.getIcon(screen)));
		// The icon string is comma-separated, and its first and third fields name the upload path
		// "/owlUserRes/userIcon/<f0>/<f2>".
		assertTrue(state().files.containsKey("/owlUserRes/userIcon/" + me.icon.split(",")[0] + "/" + me.icon.split(",")[2]));

		screen.findViewById(R.id.personal_sign_row).performClick();
		ChangeSignatureActivity sign = Robolectric.buildActivity(ChangeSignatureActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		((EditText) sign.findViewById(R.id.sig_content)).setText("天天开心");
		// Typing four characters shows "4/32", the typed count against the maximum.
		assertEquals("4/32", ((TextView) sign.findViewById(R.id.words_count)).getText().toString());
		clickText(sign.getWindow().getDecorView(), sign.getString(R.string.save));
		// Save finishes the signature screen only after its request is done, so waiting for
		// `isFinishing` orders the asserts after the server update.
		idleUntil(sign::isFinishing);
		assertEquals("天天开心", me.sign);
		assertEquals("天天开心", AppPrefs.getSign(sign));
	}

	@Test
	public void theNicknameAndTheSexChangeOnceThenTheirRowsAreLocked() {
		Account me = signIn("小鹿");
		ActivityController<MorePersonalConfigActivity> controller =
				Robolectric.buildActivity(MorePersonalConfigActivity.class).setup();
		MorePersonalConfigActivity screen = controller.get();
		// The screen asks for its config when it opens. The test waits for that request, then
		// idles so the answer is applied before any row is tapped.
		idleUntil(() -> state().lastRequest("moreLogic", "setConfig") != null);
		idle();
		screen.findViewById(R.id.personal_name_row).performClick();
		ChangeNameActivity name = Robolectric.buildActivity(ChangeNameActivity.class, nextStarted(screen)).setup().get();
		((EditText) name.findViewById(R.id.mFriendSearchTxt)).setText("大鹿");
		clickText(name.getWindow().getDecorView(), name.getString(R.string.save));
		idleUntil(name::isFinishing);
		assertEquals("大鹿", me.nickname);

		screen.findViewById(R.id.personal_sex_row).performClick();
		Dialog sex = ShadowAlertDialog.getLatestAlertDialog();
		sex.findViewById(R.id.sex_girl_row).performClick();
		sex.findViewById(R.id.sex_confirm).performClick();
		// Choosing the girl row and confirming stores sex 2 in the prefs and on the server, and
		// the row then shows the girl label.
		idleUntil(() -> AppPrefs.getSex(screen) == 2);
		assertEquals(2, me.sex);
		assertEquals(screen.getString(R.string.sex_girl), ((TextView) screen.findViewById(R.id.personal_sex)).getText());

		// Pausing and resuming makes the screen fetch its config again. The retried click below
		// waits until that fresh config locks the name row.
		controller.pause().resume();
		idleUntil(() -> screen.getString(R.string.more_change_name_invalid).equals(clickAndToast(screen, R.id.personal_name_row)));
		// A locked name row only shows a toast and starts no change-name screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(screen.getString(R.string.more_change_sex_invalid), clickAndToast(screen, R.id.personal_sex_row));
		// The name row keeps showing the one change that was allowed.
		assertEquals("大鹿", ((TextView) screen.findViewById(R.id.personal_name)).getText().toString());
	}

	/**
	 * Clicks a row, clears any activity it started so that later checks start empty, and returns
	 * the latest toast text, or null.
	 */
	private static String clickAndToast(Activity screen, int row) {
		screen.findViewById(row).performClick();
		shadowOf(screen).getNextStartedActivity();
		return lastToast();
	}
}
