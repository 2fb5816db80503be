/*
 * Acts only when the slide-out animation ends, so ignoreUpdate runs after the row has left the
 * screen; start and repeat do nothing. The context given must be an OwnerGameActivity, or the cast
 * in onAnimationEnd throws ClassCastException.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.content.Context;
import android.view.animation.Animation;

import com.solmera.owl.modules.main.more.ownerGame.OwnerGameActivity;

/**
 * Once an update row has slid out, its update is ignored: the game counts as up to date
 * (OwnerGameActivity.ignoreUpdate).
 */
class RedownloadAnimationListener implements Animation.AnimationListener {
    final UpdateItem item;
    final Context context;

    RedownloadAnimationListener(UpdateItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((OwnerGameActivity) context).ignoreUpdate(item);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
