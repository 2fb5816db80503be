/*
 * Handles the confirm button of an app dialog: it reports the package, deletes its stored game
 * record, broadcasts a download-change intent carrying the app, and closes the dialog.
 */
package com.solmera.owl.modules.main.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.util.AppListReporter;

class ConfirmDownloadListener implements OnClickListener {

	final GameFragment owner;
	final AppInfo appInfo;
	final AlertDialog dialog;

	ConfirmDownloadListener(GameFragment owner, AppInfo appInfo,
			final AlertDialog dialog) {
		this.owner = owner;
		this.appInfo = appInfo;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		AppListReporter.reportUninstalledApp(appInfo.packageName,
				owner.getActivity());
		GameInfoDao.getInstance(owner.getActivity()).removeByPackage(
				appInfo.packageName);

		Intent intentDownload = new Intent();
		intentDownload.setAction("com.solmera.owl.broadcase.download");
		// The state is reset before the app goes into the intent, so DownloadStateReceiver sees 0
		// and drops the entry from list 2.
		appInfo.state = 0;
		intentDownload.putExtra("appinfo", appInfo);
		intentDownload.putExtra("download_type_change", 1);
		owner.getActivity().sendBroadcast(intentDownload);
		dialog.dismiss();
	}
}
