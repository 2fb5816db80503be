package com.solmera.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Random;

public class SdkUtils {
	public static String getMetaData(Context context, String key,
			String defaultVal) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Any failure, including absent metadata or a missing key, falls back to defaultVal.
			return appInfo.metaData.get(key).toString();
		} catch (Exception ignore) {
		}
		return defaultVal;
	}

	/**
	 * Each character is picked from base independently; length 0 gives an empty string.
	 */
	public static String randomString(int length) {

		String base = "abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();

	}
}
