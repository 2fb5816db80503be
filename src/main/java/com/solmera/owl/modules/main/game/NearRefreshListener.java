/*
 * Forwards pull-to-refresh actions to loadData unchanged, so the action value decides between a
 * refresh (1) and the next page.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

class NearRefreshListener extends PullRefreshListener {
    final NearFriendsFragment fragment;

    NearRefreshListener(NearFriendsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(int action) {
        fragment.loadData(action);
    }
}
