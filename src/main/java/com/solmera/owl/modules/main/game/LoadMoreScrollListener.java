/*
 * Asks the fragment for the next page once the list is scrolled to its end, firing at most once
 * per list length.
 */
package com.solmera.owl.modules.main.game;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    private int lastTriggerPosition;
    final NearFriendsFragment fragment;

    LoadMoreScrollListener(NearFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (lastVisibleItem >= totalItemCount) {
            // Example: first 8, visible 5, total 13 gives 13 and one load. Later events at 13 are
            // ignored until the list grows or resetTrigger clears it. Lengths of 2 or less never
            // trigger.
            if (lastTriggerPosition != lastVisibleItem && lastVisibleItem > 2) {
                lastTriggerPosition = lastVisibleItem;
                fragment.loadData(2);
            }
        }
    }

    public void resetTrigger() {
        lastTriggerPosition = 0;
    }
}
