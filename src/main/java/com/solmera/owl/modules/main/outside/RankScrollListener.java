/*
 * Controls image pausing, header visibility and paging for the ranking list, based on the list's
 * scroll state and position.
 */
package com.solmera.owl.modules.main.outside;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class RankScrollListener implements OnScrollListener {
	private int lastScrollIndex;
	final RankFragment fragment;

	RankScrollListener(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A touch scroll resumes images and marks a load-more gesture, a fling pauses the adapter,
		// and going idle after a pause resumes the adapter and redraws the rows.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			fragment.rankAdapter.setPaused(false);
			fragment.pendingLoadMore = true;
		} else if (fragment.rankAdapter.getPaused() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			fragment.rankAdapter.setPaused(false);
			fragment.rankAdapter.notifyDataSetChanged();
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			fragment.rankAdapter.setPaused(true);
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			((ScrollControlListView) view).hideHeader();
		} else {
			((ScrollControlListView) view).showHeader();
		}

		// The position just past the last visible row. With 30 items, first item 25 and 5 visible,
		// it is 30, which reaches the total and asks for the next page.
		final int lastVisibleItem = firstVisibleItem + visibleItemCount;
		// lastScrollIndex stops the same end position from requesting again. The check above 2
		// skips a list that holds only the two header rows.
		if (lastVisibleItem >= totalItemCount && lastScrollIndex != lastVisibleItem && lastVisibleItem > 2) {
			lastScrollIndex = lastVisibleItem;
			fragment.loadPage(2);
		}

	}
}
