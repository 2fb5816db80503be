/*
 * Keeps the desktop list in step with download broadcasts. It removes a listed game whose state
 * came back as 0, and rebuilds the pages for any change to a listed game.
 */
package com.solmera.owl.modules.main.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.owl.entity.AppInfo;

/**
 * 删除应用
 */
class DownloadReceiver extends BroadcastReceiver {
    final DesktopController controller;

    DownloadReceiver(DesktopController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppInfo appInfo = intent.getParcelableExtra("appinfo");
        int downloadType = intent.getIntExtra("download_type_change", 0);
        if (downloadType == 1 && controller.gameAdapter != null) {
            // indexOf and remove match through AppInfo.equals, not by identity.
            if (controller.appList.indexOf(appInfo) != -1) {
                if (appInfo.state == 0) {
                    controller.appList.remove(appInfo);
                    controller.bindMainButton(controller.rootView);
                }
                controller.gameAdapter.notifyDataSetChanged();
            }
        }

    }
}
