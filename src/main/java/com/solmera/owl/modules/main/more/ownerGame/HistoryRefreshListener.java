/*
 * Connects a pull on the history list to loadData, then lets PullRefreshListener run its own
 * onRefresh.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

class HistoryRefreshListener extends PullRefreshListener {
    final HistoryGameActivity activity;

    HistoryRefreshListener(HistoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadData();
        super.onRefresh();
    }
}
