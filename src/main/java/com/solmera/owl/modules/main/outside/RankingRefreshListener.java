/*
 * Passes each pull-to-refresh gesture of the ranking list to RankingCategoryActivity.loadPage.
 */
package com.solmera.owl.modules.main.outside;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

class RankingRefreshListener extends PullRefreshListener {
    final RankingCategoryActivity activity;

    RankingRefreshListener(RankingCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(int type) {
        // The pull type is used directly as the refresh mode, so type 1 reloads from the first
        // page and any other type loads the next page.
        activity.loadPage(type);
    }
}
