/*
 * Keeps the game detail screen in step with download broadcasts. Each received intent carries an
 * AppInfo under "appinfo". When that AppInfo's package matches the screen's packageName, its
 * progress fields are copied into the screen's own appInfo. Its state number then picks which of
 * the download button, share view and progress area are shown, and what the button reads.
 * Broadcasts for other packages change nothing.
 */
package com.solmera.owl.modules.main.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;

class DownloadStateReceiver3 extends BroadcastReceiver {
    final GameDetailAc activity;

    DownloadStateReceiver3(GameDetailAc activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry an AppInfo under this key; without one, tempAppInfo is null and
        // reading its packageName below fails.
        AppInfo tempAppInfo = (AppInfo) intent.getParcelableExtra("appinfo");
        if (activity.packageName.equals(tempAppInfo.packageName)) {// 判断是否是当前应用的下载广播
            // Only currentLength, progress, state and range are copied; size stays the screen's
            // own, which is why the labels below read activity.appInfo.size.
            activity.appInfo.currentLength = tempAppInfo.currentLength;
            activity.appInfo.progress = tempAppInfo.progress;
            activity.appInfo.state = tempAppInfo.state;
            activity.appInfo.range = tempAppInfo.range;
            // A state with no case here, such as 3, still has its fields copied above but leaves
            // every view as it was.
            switch (tempAppInfo.state) {
            case 0:
            case 7:
                activity.downloadButton.setVisibility(View.VISIBLE);
                activity.shareView.setVisibility(View.VISIBLE);
                activity.progressContainer.setVisibility(View.GONE);
                // States 0 and 7 share this branch: the download string followed by the size in
                // parentheses.
                activity.downloadButton.setText(activity.getResources().getString(R.string.download) + "("
                        + activity.appInfo.size + ")");
                break;
            case 1:
                activity.downloadButton.setVisibility(View.VISIBLE);
                activity.shareView.setVisibility(View.VISIBLE);
                activity.progressContainer.setVisibility(View.GONE);
                activity.downloadButton.setText(R.string.start);
                break;
            case 2:// 下载中
                activity.progressContainer.setVisibility(View.VISIBLE);
                activity.downloadButton.setVisibility(View.GONE);
                activity.shareView.setVisibility(View.GONE);
                // The bar takes the broadcast's progress value directly.
                activity.progressBar.setProgress(tempAppInfo.progress);
                // 如果当前下载大小为空 为了避免出现空串 赋个初值
                String currLength = tempAppInfo.currentLength;
                if (TextUtils.isEmpty(currLength)) {
                    currLength = "0";
                }
                // With currentLength "3M" and size "10M" the tip reads "3M/10M"; an empty current
                // length gives "0/10M".
                String size = currLength + "/" + activity.appInfo.size;
                activity.progressTip.setText(size);
                break;
            case 4:
                activity.downloadButton.setVisibility(View.VISIBLE);
                activity.progressContainer.setVisibility(View.GONE);
                activity.shareView.setVisibility(View.VISIBLE);
                activity.downloadButton.setText(R.string.update);
                break;
            case 5:
                activity.progressContainer.setVisibility(View.GONE);
                activity.downloadButton.setVisibility(View.VISIBLE);
                activity.shareView.setVisibility(View.VISIBLE);
                activity.downloadButton.setText(R.string.install);
                break;
            case 6:
                activity.progressContainer.setVisibility(View.GONE);
                activity.downloadButton.setVisibility(View.VISIBLE);
                activity.shareView.setVisibility(View.VISIBLE);
                activity.downloadButton.setText(R.string.play_game);
                break;
            default:
                break;
            }
        }
    }
}
