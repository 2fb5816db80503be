/*
 * Called from PullToRefreshListView.onScroll, before any LoadMoreListener.
 */
package com.solmera.framework.widget.pull2refresh;

/**
 * Told once each time the last item of the list scrolls into view.
 */
public interface OnLastItemVisibleListener {
	void onLastItemVisible();
}
