/*
 * Acts only when the slide-out animation ends, so completeDownload runs after the row has left the
 * screen; start and repeat do nothing. The context given must be an OwnerGameActivity, or the cast
 * in onAnimationEnd throws ClassCastException.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.content.Context;
import android.view.animation.Animation;

import com.solmera.owl.modules.main.more.ownerGame.OwnerGameActivity;

/**
 * Once a downloading row has slid out, its download is cancelled and its file deleted
 * (OwnerGameActivity.completeDownload).
 */
class DeleteAnimationListener implements Animation.AnimationListener {
    final DownloadingItem item;
    final Context context;

    DeleteAnimationListener(DownloadingItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((OwnerGameActivity) context).completeDownload(item);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
