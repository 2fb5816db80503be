/*
 * Rebinds the theme list when a download broadcast reports a change: only a download_type_change
 * extra of 1 calls notifyDataSetChanged on the activity's adapter.
 */
package com.solmera.owl.modules.main.outside;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.owl.entity.AppInfo;

/**
 * 主题下载状态监听
 *
 */
class ThemeDownloadReceiver extends BroadcastReceiver {
    final RankingThemeActivity activity;

    ThemeDownloadReceiver(RankingThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppInfo info = (AppInfo) intent.getParcelableExtra("appinfo");
        // A missing extra defaults to 0, so such broadcasts cause no rebind.
        int isChange = intent.getIntExtra("download_type_change", 0);
        if (isChange == 1){
            activity.adapter.notifyDataSetChanged();
        }
    }
}
