/*
 * Removes a package's record from GameInfoDao once the server answers an uninstall report.
 */
package com.solmera.owl.util;

import android.content.Context;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppIsGameInfo;

final class AppUninstallCallback extends JsonCallback {

	final Context context;
	final String packageName;

	AppUninstallCallback(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public void callback(Object t) {
		handleUninstall((AppIsGameInfo) t);
	}

	public void handleUninstall(final AppIsGameInfo item) {
		// The reply's content is not read, so any delivered response removes the record.
		GameInfoDao.getInstance(context).removeByPackage(packageName);
	}

}
