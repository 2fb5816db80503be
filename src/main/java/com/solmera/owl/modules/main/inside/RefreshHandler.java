/*
 * Forwards each pull-to-refresh event to InsideFragment.loadTopics, passing the refresh argument
 * unchanged.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

class RefreshHandler extends PullRefreshListener {
    final InsideFragment fragment;

    RefreshHandler(InsideFragment insideFragment) {
        fragment = insideFragment;
    }

    @Override
    public void onRefresh(int i) {
        fragment.loadTopics(i);
    }
}
