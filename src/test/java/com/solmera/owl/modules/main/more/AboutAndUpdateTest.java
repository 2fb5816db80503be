/*
 * Checks that the About screen offers the server's newer client, then downloads it and hands the
 * file to the package installer. The version check and the download run asynchronously. The test
 * therefore waits for the update button, then compares the version, message and downloaded bytes
 * with what the server state holds.
 */
package com.solmera.owl.modules.main.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solmera.owl.ApkCache;
import com.solmera.owl.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;

/** About, and the update to the server's newer client. */
public class AboutAndUpdateTest extends MoreTestSupport {

	@Test
	public void aNewerClientIsDownloadedAndHandedToTheInstaller() throws Exception {
		signIn("小鹿");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The update button turns visible once the version check has answered, so every read of
		// `pendingVersion` and the message has to wait for it.
		idleUntil(() -> about.updateNowButton.getVisibility() == View.VISIBLE);
		assertEquals(state().clientVersionCode, about.pendingVersion);
		assertEquals(state().clientMessage, ((TextView) about.findViewById(R.id.update_message)).getText().toString());

		about.updateNowButton.performClick();
		Intent install = nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file on disk must equal, byte for byte, the file the server serves at `/owl.apk`.
		assertArrayEquals(state().files.get("/owl.apk"), Files.readAllBytes(Paths.get(ApkCache.getApkFile("owl.apk"))));
		// The install intent points at the cached file path itself, so the installer opens the
		// same file that was just checked.
		assertEquals(install.getData().getPath(), ApkCache.getApkFile("owl.apk"));
		// After the hand-off, the progress layout is hidden again and the update button shown
		// again.
		idle();
		assertEquals(View.GONE, about.progressLayout.getVisibility());
		assertEquals(View.VISIBLE, about.updateNowButton.getVisibility());
	}
}
