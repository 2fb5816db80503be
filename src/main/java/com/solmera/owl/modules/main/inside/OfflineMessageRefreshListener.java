/*
 * Turns pull-to-refresh gestures on the offline message list into requests, building a new request
 * from the activity on each pull.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

class OfflineMessageRefreshListener extends PullRefreshListener {

    final OfflineMessageActivity activity;

    OfflineMessageRefreshListener(OfflineMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(int pullEvent) {
        // A pullEvent other than 1 or 2 starts no request.
        switch (pullEvent) {
        // pulled from the header
        case 1:
            activity.buildUnreadRequest().start(activity);
            break;

        // pulled from the footer
        case 2:
            activity.buildMoreRequest().start(activity);
            break;
        }
    }

}
