/*
 * Handles the server reply to a single-package sync. When the reply's first appList entry equals
 * 0, it records the package through GameInfoDao and broadcasts the resulting AppInfo to in-app
 * receivers.
 */
package com.solmera.owl.util;

import android.content.Context;
import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.AppIsGameInfo;

final class AppDownloadCallback extends JsonCallback {

	final Context context;
	final String packageName;

	AppDownloadCallback(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public void callback(Object t) {
		// The reply object must be an AppIsGameInfo, which AppListReporter requests through
		// setBackType.
		handleDownloadInfo((AppIsGameInfo) t);
	}

	public void handleDownloadInfo(final AppIsGameInfo downloadInfo) {
		// A null reply, a null or empty list, or any other first value does nothing.
		if (downloadInfo != null && downloadInfo.appList != null
				&& downloadInfo.appList.size() != 0
				&& downloadInfo.appList.get(0).intValue() == 0) {
			// register the app and notify receivers
			AppInfo obj = GameInfoDao.getInstance(context).registerInstalledApp(packageName, context);
			Intent intent = new Intent();
			intent.setAction("com.solmera.owl.broadcase.download");
			intent.putExtra("appinfo", obj);
			intent.putExtra("download_type_change", 1);
			context.sendBroadcast(intent);// 发送广播
		}
	}

}
