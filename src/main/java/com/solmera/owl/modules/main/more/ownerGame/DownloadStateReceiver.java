/*
 * Applies download status broadcasts to the rows of the owner game list. onReceive reads an
 * AppInfo from the intent, walks activity.items and handles only the first downloading, downloaded
 * or update row whose package name matches. A matching downloading row is handed to
 * completeDownload for states 6 and 0; for any other state it takes the new progress values. A
 * downloaded or update row leaves its section on state 0, and the section header goes too once
 * that section is empty. Every match except a finished download ends with scheduleRefresh.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.more.ownerGame.adapter.DownloadedItem;
import com.solmera.owl.modules.main.more.ownerGame.adapter.DownloadingItem;
import com.solmera.owl.modules.main.more.ownerGame.adapter.UpdateItem;

class DownloadStateReceiver extends BroadcastReceiver {
    final OwnerGameActivity activity;

    DownloadStateReceiver(OwnerGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast must carry an appinfo extra, because the first package comparison below
        // reads localAppInfo.packageName.
        AppInfo localAppInfo = intent.getParcelableExtra("appinfo");
        int type = intent.getIntExtra("type", 0);
        for (ChatItem chatItem : activity.items) {
            if (chatItem instanceof DownloadingItem) {
                AppInfo appInfo = ((DownloadingItem) chatItem).getAppInfo();
                if (TextUtils.equals(appInfo.packageName, localAppInfo.packageName)) {
                    if (localAppInfo.state == 6 || localAppInfo.state == 0) {
                        activity.completeDownload(chatItem);
                    } else {
                        // The row keeps its own AppInfo, so the new values are copied onto it
                        // field by field; DownloadingItem.getView reads these fields the next time
                        // the row is drawn.
                        appInfo.progress = localAppInfo.progress;
                        appInfo.state = localAppInfo.state;
                        appInfo.speed = localAppInfo.speed;
                        appInfo.range = localAppInfo.range;
                        appInfo.currentLength = localAppInfo.currentLength;
                        activity.scheduleRefresh();
                    }
                    // Only the first row with this package is handled, because the loop ends as
                    // soon as one row matches.
                    break;
                }
            } else if (chatItem instanceof DownloadedItem) {
                AppInfo appInfo = ((DownloadedItem) chatItem).getAppInfo();
                if (TextUtils.equals(appInfo.packageName, localAppInfo.packageName)) {
                    if (localAppInfo.state == 0) {
                        // The row is removed from both its section list and the full item list so
                        // the two stay in step; the break below ends the for-each loop right after
                        // these removals, so iteration never continues over the changed list.
                        activity.downloadedItems.remove(chatItem);
                        activity.items.remove(chatItem);
                        // When the last downloaded row is gone, the section header is removed as
                        // well, so no empty section is left.
                        if (activity.downloadedItems.size() == 0) {
                            activity.items.remove(activity.downloadedHeader);
                        }
                    }
                    activity.scheduleRefresh();
                    break;
                }
            } else if (chatItem instanceof UpdateItem) {
                AppInfo appInfo = ((UpdateItem) chatItem).getAppInfo();
                if (TextUtils.equals(appInfo.packageName, localAppInfo.packageName)) {
                    if (localAppInfo.state == 0) {
                        activity.updateItems.remove(chatItem);
                        activity.items.remove(chatItem);
                        // Same rule as for downloaded rows: an empty update section also loses its
                        // header.
                        if (activity.updateItems.size() == 0) {
                            activity.items.remove(activity.updateHeader);
                        }
                    }
                    activity.scheduleRefresh();
                    break;
                }
            }
        }
    }
}
