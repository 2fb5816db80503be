package com.solmera.owl.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.solmera.owl.ServerTestBase;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.sdk.OwlSdk;
import com.solmera.stubs.server.Model.Game;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The download service (its stand-in for issue 16): a game's apk fetched to the end. */
public class DownloadServiceTest extends ServerTestBase {

	@Test
	public void aGameIsDownloadedToTheEndAndOfferedForInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// The reporting the Application starts (once per application), until the manifest names it.
		OwlSdk.start2(app);
		Game farm = state().game("com.owlgames.starfarm");
		AppInfo info = new AppInfo();
		info.packageName = farm.packageName;
		info.appLabel = farm.appLabel;
		info.versionCode = farm.versionCode;
		info.distribution = farm.distribution;
		Intent start = new Intent(app, DownloadService.class).putExtra("action", 0).putExtra(AppInfo.KEY_THIS, info);
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

		idleUntil(() -> GameInfoDao.getInstance(app).loadAll().get(farm.packageName).state == 5);
		byte[] apk = state().files.get("/owlApps/Android/" + farm.distribution + "/" + farm.packageName + "/"
				+ farm.packageName + "_" + farm.versionCode + ".apk");
		assertArrayEquals(apk, Files.readAllBytes(new File(info.getAppLocalPath()).toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
