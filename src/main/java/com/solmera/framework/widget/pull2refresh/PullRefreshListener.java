/*
 * Called by PullToRefreshBase.startRefreshing once per refresh.
 */
package com.solmera.framework.widget.pull2refresh;

/**
 * Told when a pull-to-refresh view starts refreshing. Listeners that care about the direction
 * override onRefresh(int); the others override onRefresh().
 */
public abstract class PullRefreshListener {

	/**
	 * @param direction 1 when pulled down from the top (refresh), 2 when pulled up from the
	 *                  bottom (load more)
	 */
	public void onRefresh(int direction) {
		// By default the direction is dropped and the no-argument method is called, so overriding
		// either one works.
		onRefresh();
	}

	public void onRefresh() {
	}
}
