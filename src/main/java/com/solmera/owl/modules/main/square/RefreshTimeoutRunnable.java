/*
 * Hides footerState only if one was made, but always calls onRefreshComplete on the list, whether
 * or not a reply has already done so.
 */
package com.solmera.owl.modules.main.square;

/**
 * Ends the refresh animation and the pull when no reply has ended them in time.
 */
class RefreshTimeoutRunnable implements Runnable {
    final SquareFragment fragment;

    RefreshTimeoutRunnable(SquareFragment squareFragment) {
        fragment = squareFragment;
    }

    @Override
    public void run() {
        if (fragment.footerState != null) {
            fragment.footerState.hide();
        }
        fragment.listView.onRefreshComplete();
    }
}
