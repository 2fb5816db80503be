/*
 * Forwards each pull-to-refresh request to RankingThemeActivity.loadPage with the id the widget
 * supplies.
 */
package com.solmera.owl.modules.main.outside;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

/**
 * 主题加载数据监听器
 *
 */
class ThemeRefreshListener extends PullRefreshListener {
    final RankingThemeActivity activity;

    ThemeRefreshListener(RankingThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(int id) {
        activity.loadPage(id);
    }
}
