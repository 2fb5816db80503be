/*
 * Static helpers: reading manifest meta-data with a default, building random alphanumeric strings,
 * and routing a loopj client through JVM proxy properties.
 */
package com.solmera.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpClient;

import java.util.Random;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;

public class SdkUtils {
	public static String getMetaData(Context context, String key,
			String defaultVal) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Any failure, including a missing meta-data bundle or key, falls back to defaultVal.
			// Non-string values come back via toString, e.g. an integer 5 gives "5".
			return appInfo.metaData.get(key).toString();
		} catch (Exception ignore) {
		}
		return defaultVal;
	}

	public static String randomString(int length) {

		String base = "abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Each character comes from an index drawn uniformly over the 62-character base; a
			// length of zero or less yields an empty string.
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();

	}

	/**
	 * Sends the client's requests through the proxy that the JVM's http.proxyHost and
	 * http.proxyPort name, where they are set; loopj's client does not read them itself.
	 */
	public static void useSystemProxy(AsyncHttpClient client) {
		String host = System.getProperty("http.proxyHost");
		if (host != null) {
			// The port defaults to 80 when http.proxyPort is unset or not an integer.
			client.getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(host, Integer.getInteger("http.proxyPort", 80)));
		}
	}
}
