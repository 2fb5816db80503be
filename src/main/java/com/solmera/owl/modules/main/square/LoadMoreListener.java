/*
 * isLoading is set before the request. SquareListCallback clears it and hides the footer on
 * success and on failure alike, so a later arrival at the end can ask again. fragment.page is the
 * offset that the last page applied left behind.
 */
package com.solmera.owl.modules.main.square;

import android.view.View;

import com.solmera.framework.widget.pull2refresh.OnLastItemVisibleListener;

/**
 * Loads the next page, from the offset the fragment has reached, when the list's end comes into
 * view; the footer shows while it loads. Nothing is asked while a page is on its way, nor before
 * the first page has come.
 */
class LoadMoreListener implements OnLastItemVisibleListener {
    final SquareFragment fragment;

    LoadMoreListener(SquareFragment squareFragment) {
        fragment = squareFragment;
    }

    @Override
    public void onLastItemVisible() {
        if (fragment.isLoading || fragment.infos.isEmpty()) {
            return;
        }
        fragment.isLoading = true;
        fragment.footerRootView.setVisibility(View.VISIBLE);
        fragment.loadSquare(fragment.page, false);
    }
}
