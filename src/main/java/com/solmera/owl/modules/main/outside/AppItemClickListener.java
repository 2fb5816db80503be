/*
 * Opens the game detail screen for one list row: on tap it copies the adapter's current download
 * source into the row's AppInfo, then starts GameDetailAc with the package name and the whole
 * AppInfo as extras.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.game.GameDetailAc;

/**
 * 应用单击事件
 *
 */
class AppItemClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final AppInfo appInfo;

    AppItemClickListener(AppListAdapter adapter, AppInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View view) {
        appInfo.downloadFrom = adapter.downloadSource;
        Intent intent = new Intent(view.getContext(), GameDetailAc.class);
        intent.putExtra("packageName", appInfo.packageName);
        intent.putExtra("appinfo", appInfo);
        view.getContext().startActivity(intent);
    }
}
