/*
 * When the list's last item becomes visible, asks TimeLineAc for page 2, but only while totalCount
 * is 0. TimeLineCallback sets totalCount from the end value of each response.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.framework.widget.pull2refresh.OnLastItemVisibleListener;

class TimeLineRefreshListener implements OnLastItemVisibleListener {
    final TimeLineAc activity;

    TimeLineRefreshListener(TimeLineAc activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (activity.totalCount == 0) {
            activity.loadPage(2);
        }
    }
}
