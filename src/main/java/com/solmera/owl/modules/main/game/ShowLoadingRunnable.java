/*
 * Creates a new refresh animation on the fragment's refreshImageView and shows it, replacing any
 * earlier one in refreshAnimator. It runs through listView.post.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.owl.widget.listview.RefreshAnimator;

class ShowLoadingRunnable implements Runnable {
    final NearFriendsFragment fragment;

    ShowLoadingRunnable(NearFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshAnimator = new RefreshAnimator(fragment.getActivity(), fragment.refreshImageView);
        fragment.refreshAnimator.show();
    }
}
