/*
 * Checks ApiUrls.getAppDownloadUrl for environment 1. With the default uptype it builds the full
 * APK path from distribution, package and versionCode with a ?v= suffix. With uptype 1 it builds
 * the patches path ending in patchName.
 */
package com.solmera.owl;

import static org.junit.Assert.assertEquals;

import com.solmera.owl.entity.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

	@Test
	public void downloadUrlIsTheFullApkOrThePatchOfTheChosenEnvironment() {
		ApiUrls.init(1);
		AppInfo app = new AppInfo("com.x");
		app.distribution = 3;
		app.versionCode = 12;
		app.patchName = "com.x_11_12.patch";
		String apk = ApiUrls.getInstance().getAppDownloadUrl(app);
		assertEquals("http://static.appimages.example/owlApps/Android/3/com.x/com.x_12.apk?v=12", apk);

		app.uptype = 1;
		assertEquals("http://static.appimages.example/owlApps/Android/3/com.x/patches/com.x_11_12.patch",
				ApiUrls.getInstance().getAppDownloadUrl(app));
	}
}
