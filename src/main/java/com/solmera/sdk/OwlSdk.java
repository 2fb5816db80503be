package com.solmera.sdk;

import android.content.Context;

import com.solmera.sdk.datareport.ReportManager;
import com.solmera.sdk.utils.SdkUtils;

/**
 * SDK entry: the host app sets its callback and calls start2 from its Application and from every
 * activity; the reporting starts once per application. The app key, app id and channel come from
 * the host app's manifest meta-data.
 */
public class OwlSdk {
	public static ResultCallback callback;
	public static String appKey;
	public static String appId;
	public static String channelId;
	private static Context startedWith;

	public static void setCallback(ResultCallback callback) {
		OwlSdk.callback = callback;
	}

	public static synchronized void start2(Context context) {
		Context application = context.getApplicationContext();
		if (startedWith == application) {
			return;
		}
		startedWith = application;
		appKey = SdkUtils.getMetaData(application, "XY_APPKEY", "");
		appId = SdkUtils.getMetaData(application, "XY_APPID", "");
		channelId = SdkUtils.getMetaData(application, "XY_CHANNEL", "");
		ReportManager.init(application);
	}
}
