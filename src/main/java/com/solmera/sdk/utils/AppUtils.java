package com.solmera.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app the SDK runs in.
 */
public class AppUtils {

	/**
	 * The host app's versionName, or "" if its package cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
