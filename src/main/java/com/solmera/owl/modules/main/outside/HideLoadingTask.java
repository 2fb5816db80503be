/*
 * Runs later on the list's thread to hide the loading animation if it is still showing.
 */
package com.solmera.owl.modules.main.outside;

class HideLoadingTask implements Runnable {
    final RankingCategoryActivity activity;

    HideLoadingTask(RankingCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // RankingCallback hides the view and then sets it to null, so once a response has arrived
        // this task does nothing.
        if (activity.loadingView != null) {
            activity.loadingView.hide();
        }
    }
}
