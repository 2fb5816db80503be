package com.solmera.owl.modules.main.square;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

/**
 * A pull down loads the square again from its first post, with the refresh animation.
 */
class SquareRefreshListener extends PullRefreshListener {
    final SquareFragment fragment;

    SquareRefreshListener(SquareFragment squareFragment) {
        fragment = squareFragment;
    }

    @Override
    public void onRefresh(int direction) {
        fragment.loadSquare(0, true);
    }
}
