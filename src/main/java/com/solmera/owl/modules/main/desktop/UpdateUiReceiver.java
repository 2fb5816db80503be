/*
 * Clears the new-install badge for one package when an update-UI broadcast of type 1 arrives, then
 * rebuilds the gallery pages. Other types are ignored.
 */
package com.solmera.owl.modules.main.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.owl.entity.AppInfo;

/**
 * 更新小红点.
 */
class UpdateUiReceiver extends BroadcastReceiver {
    final DesktopController controller;

    UpdateUiReceiver(DesktopController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("update_up_type", 0);
        String packageName = intent.getStringExtra("packageName");
        switch (type) {
        // 更新小红点
        case 1:
            if (controller.gameAdapter != null && controller.appList != null) {
                // A probe AppInfo that carries only the package name is passed to indexOf, which
                // matches through AppInfo.equals.
                AppInfo info = new AppInfo();
                info.packageName = packageName;
                int index = controller.appList.indexOf(info);
                if (index != -1) {
                    controller.appList.get(index).isNewInstall = 0;
                }
                // The pages are rebuilt even when the package is not in the list.
                controller.gameAdapter.notifyDataSetChanged();
            }
            break;
        }
    }
}
