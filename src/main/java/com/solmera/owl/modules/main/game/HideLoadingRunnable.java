/*
 * Hides the fragment's refresh animation if one still exists; showRefreshIndicator posts it as a
 * delayed fallback.
 */
package com.solmera.owl.modules.main.game;

class HideLoadingRunnable implements Runnable {
    final NearFriendsFragment fragment;

    HideLoadingRunnable(NearFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.refreshAnimator != null) {
            fragment.refreshAnimator.hide();
        }
    }
}
