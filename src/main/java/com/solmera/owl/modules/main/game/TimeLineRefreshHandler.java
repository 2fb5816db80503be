/*
 * Passes each pull-to-refresh page number straight to TimeLineAc.loadPage, with no check of the
 * list's current state.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

class TimeLineRefreshHandler extends PullRefreshListener {
    final TimeLineAc activity;

    TimeLineRefreshHandler(TimeLineAc activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(int page) {
        activity.loadPage(page);
    }
}
