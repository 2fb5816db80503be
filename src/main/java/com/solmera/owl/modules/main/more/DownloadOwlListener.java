/*
 * Follows the request for the new apk through the download task's callbacks. onStart installs the
 * file handler, which later calls onApkSaved or onApkFailed. onFinish and onCancel remove the
 * progress notification. setApkPath must be called before the request starts, because onStart
 * reads apkPath.
 */
package com.solmera.owl.modules.main.more;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solmera.framework.net.listener.TaskCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;

import java.io.File;

/**
 * The download of the app's new apk: the body is saved to apkPath (OwlApkSaveCallback, set when
 * the request starts); when it is whole the progress notification goes, the About screen is told
 * the download is done, and the apk is handed to the package installer.
 */
class DownloadOwlListener implements TaskCallback<Object> {
	/** the id DownloadProgressNotifier posts the progress under */
	static final int NOTIFICATION_ID = 101;

	final Context context;
	final NotificationManager notificationManager;
	String apkPath;

	DownloadOwlListener(Context context, NotificationManager notificationManager) {
		this.context = context;
		this.notificationManager = notificationManager;
	}

	DownloadOwlListener setApkPath(String apkPath) {
		this.apkPath = apkPath;
		return this;
	}

	@Override
	public void onStart(HttpRequest request) {
		// Set here, as the request starts, so the handler gets the path given by setApkPath.
		request.setResponseHandler(new OwlApkSaveCallback(this).setFileName(apkPath));
	}

	@Override
	public void onRequest(HttpRequest request) {
	}

	@Override
	public void onResult(Object result) {
	}

	@Override
	public void onFinish(Object result) {
		// A finished download and a cancelled one both clear the notification under the id the
		// progress uses.
		notificationManager.cancel(NOTIFICATION_ID);
	}

	@Override
	public void onCancel() {
		notificationManager.cancel(NOTIFICATION_ID);
	}

	/** The apk is whole: the About screen leaves its progress, the installer takes the file. */
	void onApkSaved(String path) {
		File apk = new File(path);
		Intent done = new Intent("com.solmera.owl.broadcase.owldownload");
		// Full sizes tell the receiver the download is complete: current equals total, and both
		// are the file's length.
		done.putExtra("progress", 100);
		done.putExtra("currentSize", apk.length());
		done.putExtra("totalSize", apk.length());
		context.sendBroadcast(done);
		Intent install = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets an activity start from a context that may not be an Activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(install);
	}

	void onApkFailed() {
		ToastUtils.show(context, R.string.xy_update_fail);
	}
}
