/*
 * Creates a fresh RefreshAnimator on the activity's refresh image and shows it. The animator is
 * kept in loadingDialog, where ListUpdateRunnable later hides it.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.owl.widget.listview.RefreshAnimator;

class ListInitRunnable implements Runnable {
    final GameDetailAc		activity;

    ListInitRunnable(GameDetailAc activity1) {
        this.activity = activity1;
    }

    @Override
    public void run() {
        activity.loadingDialog = new RefreshAnimator(activity, activity.refreshImage);
        activity.loadingDialog.show();
    }
}
