/*
 * When the empty view is tapped after a failed load, puts the history list back into its
 * refreshing state through the callback's activity.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final HistoryRankCallback callback;

    RetryClickListener(HistoryRankCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.activity.listView.setRefreshing();
    }
}
