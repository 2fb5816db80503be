/*
 * Handles the delete dialog's confirm button. It reports the uninstalled package, removes it from
 * the game database and broadcasts the change so the desktop list drops it. It then closes the
 * dialog through the adapter.
 */
package com.solmera.owl.modules.main.desktop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.util.AppListReporter;

class DeleteConfirmListener implements View.OnClickListener {
    final GameGalleryAdapter adapter;
    final AppInfo appInfo;
    final Context context;

    DeleteConfirmListener(GameGalleryAdapter adapter, AppInfo appInfo, Context context) {
        this.adapter = adapter;
        this.appInfo = appInfo;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        AppListReporter.reportUninstalledApp(appInfo.packageName, context);
        GameInfoDao.getInstance(context).removeByPackage(appInfo.packageName);
        Intent indexChangeIntent = new Intent();
        indexChangeIntent.setAction("com.solmera.owl.broadcase.download");
        // DownloadReceiver treats state 0 together with download_type_change 1 as a removal from
        // the desktop list.
        appInfo.state = 0;
        indexChangeIntent.putExtra("appinfo", appInfo);
        indexChangeIntent.putExtra("download_type_change", 1);
        context.sendBroadcast(indexChangeIntent);
        // The adapter's refresh removes the dialog window.
        adapter.refresh();
    }
}
