/*
 * Handles a tap on a desktop icon in one of two modes, chosen by ShakeAnimator's static flag.
 * While icons are shaking, a tap deletes: an app whose local info has isOwnerGame 6 is uninstalled
 * directly, and any other app gets the confirmation dialog. Otherwise, state 6 or 4 opens the app
 * and any other state opens the detail screen. In both cases the outer listener is then refreshed.
 */
package com.solmera.owl.modules.main.desktop;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.util.AppManager;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.util.HashMap;

/**
 * 点击应用图标事件.
 */
class GameItemClickListener implements View.OnClickListener {
    final AppInfo appInfo;
    /**
     * This state was captured when the page was bound, so it can be older than the app's current
     * state.
     */
    final int state;
    final GameGalleryAdapter adapter;

    GameItemClickListener(GameGalleryAdapter adapter, AppInfo appInfo, int state) {
        this.adapter = adapter;
        this.appInfo = appInfo;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        if (ShakeAnimator.shaking) {
            AppInfo info = appInfo.getLocalInfo(v.getContext());
            if (info.isOwnerGame == 6) {
                AppManager.uninstallApp(v.getContext(), appInfo.packageName);
                if (adapter.listener != null) {
                    adapter.listener.refresh();
                }
                return;
            }
            adapter.showDeleteDialog(appInfo, v.getContext());
        } else {
            if (state == 6 || state == 4) {
                adapter.selectedPackage = appInfo.packageName;
                AppManager.openAppAndReport(v.getContext(), adapter.selectedPackage, true);
            } else {
                Intent detailsIntent = new Intent(v.getContext(), GameDetailAc.class);
                // NEW_TASK is needed because the context may not be an Activity, as when the
                // adapter was built with the service.
                detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detailsIntent.putExtra("packageName", appInfo.packageName);
                detailsIntent.putExtra("appinfo", appInfo);
                v.getContext().startActivity(detailsIntent);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("packageName", appInfo.packageName);
                ActionReporter.report(50026, map);
            }
            if (adapter.listener != null) {
                adapter.listener.refresh();
            }
        }
    }
}
