/*
 * Fired from PullToRefreshListView.onScroll, right after OnLastItemVisibleListener.
 */
package com.solmera.framework.widget.pull2refresh;

/**
 * Asked for the next page when the last item of the list scrolls into view.
 */
public interface LoadMoreListener {
	void onLoadMore();
}
