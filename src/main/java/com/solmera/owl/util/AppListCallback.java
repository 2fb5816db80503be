/*
 * Receives the server reply to a full installed-app sync. When the reply carries an appList, it
 * hands that list and the locally gathered package list to a background thread for the database
 * writes.
 */
package com.solmera.owl.util;

import android.content.Context;
import android.util.Log;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.AppIsGameInfo;

import java.util.List;

final class AppListCallback extends JsonCallback {

	final Context context;
	final List packageList;

	AppListCallback(Context context, List packageList) {
		this.context = context;
		this.packageList = packageList;
	}

	@Override
	public void callback(Object t) {
		handleAppList((AppIsGameInfo) t);
	}

	public void handleAppList(final AppIsGameInfo list) {
		if (list.appList != null) {
			new Thread(new AppListUploadTask(AppListCallback.this, list)).start();
			Log.d("log", list.appList.size() + "");
		}
	}
	
}
