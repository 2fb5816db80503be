/*
 * Builds a new loading animation on the activity's refresh image and shows it, replacing any
 * animator reference held before.
 */
package com.solmera.owl.modules.main.outside;

import com.solmera.owl.widget.listview.RefreshAnimator;

class ShowLoadingTask implements Runnable {
    final RankingCategoryActivity activity;

    ShowLoadingTask(RankingCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView = new RefreshAnimator(activity, activity.refushImage);
        activity.loadingView.show();
    }
}
