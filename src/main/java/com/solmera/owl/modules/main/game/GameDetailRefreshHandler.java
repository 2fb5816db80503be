/*
 * Pull-to-refresh handler that loads comments on the game detail screen, but only while the
 * comment tab is checked; refreshes on other tabs load nothing.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;
import com.solmera.owl.R;

class GameDetailRefreshHandler extends PullRefreshListener {
    final GameDetailAc activity;

    GameDetailRefreshHandler(GameDetailAc activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(int page) {
        if (activity.tabGroup.getCheckedRadioButtonId() == R.id.comment_rb) {
            // While appInfo is still null, the requested page is replaced by 1.
            activity.loadPage(activity.appInfo == null ? 1 : page);
        }
    }
}
