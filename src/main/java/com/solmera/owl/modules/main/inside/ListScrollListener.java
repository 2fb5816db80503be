/*
 * Loads more topics when the user scrolls to the bottom of InsideFragment's list, showing the
 * footer and calling loadTopics(2). lastVisibleIndex remembers the end position that last started
 * a load. Repeated scroll callbacks at that same position therefore start only one request.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final InsideFragment fragment;
    private int lastVisibleIndex;

    ListScrollListener(InsideFragment insideFragment) {
        fragment = insideFragment;
        // -1 means no end position has been seen yet.
        lastVisibleIndex = -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int tempIndex;
        // Lists with zero or one item never load more.
        if (totalItemCount <= 1) {
            return;
        }
        tempIndex = firstVisibleItem + visibleItemCount;
        if (lastVisibleIndex != -1) {
            // do nothing
        } else {
            // The first callback seeds the marker, so a list that is fully visible at once (10 of
            // 10 items) does not start a load straight away.
            lastVisibleIndex = tempIndex;
        }
        // load the next page once the end of the list is reached
        if (tempIndex < totalItemCount) {
            // do nothing
        } else {
            // isEnd stops paging. The equality check blocks a second load until the end position
            // moves, for example after the list grows from 20 to 30 items and the user reaches 30.
            if (fragment.isEnd || lastVisibleIndex == tempIndex) {
                // do nothing
            } else {
                lastVisibleIndex = tempIndex;
                fragment.footerRoot.setVisibility(View.VISIBLE);
                fragment.loadTopics(2);
            }
        }
    }
}
