/*
 * Redraws the history list when a download broadcast reports state 5, 6 or 0 for an app that is in
 * games.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.owl.entity.AppInfo;

class HistoryReceiver extends BroadcastReceiver {
    final HistoryGameActivity activity;

    HistoryReceiver(HistoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppInfo info = intent.getParcelableExtra("appinfo");
        int state = info.state;
        if (state == 5 || state == 6 || state == 0) {
            // indexOf matches through AppInfo.equals; on a match the whole list is redrawn, not
            // just the one row.
            int index = activity.games.indexOf(info);
            if (index != -1) {
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
