/*
 * Ties the fly animation to the download. When the animation starts, the adapter's clickedApp
 * joins pendingDownloads. When it ends, the floating view is hidden, an empty message makes the
 * adapter's handler send the queue to DownloadService, and a MainActivity host animates its
 * counter.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;
import android.view.animation.Animation;

import com.solmera.owl.modules.main.MainActivity;

/**
 * 下载动画监听器
 *
 */
class DownloadAnimationListener implements Animation.AnimationListener {
    final AppListAdapter adapter;

    DownloadAnimationListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        adapter.pendingDownloads.add(adapter.clickedApp);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        adapter.animView.setVisibility(View.GONE);
        // 通过Handler开始下载待处理的应用
        adapter.handler.sendEmptyMessage(1);
        if (adapter.context instanceof MainActivity) {
            ((MainActivity) adapter.context).animateSetCount();
        }
    }

}
