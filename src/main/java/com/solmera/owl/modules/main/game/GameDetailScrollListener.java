/*
 * Asks for more comments when the list is scrolled to its end; the activity's loading flag,
 * re-armed by each scroll-state change, limits this to one request per change.
 */
package com.solmera.owl.modules.main.game;

import android.widget.AbsListView;

import com.solmera.owl.R;

// ListView滚动状态监听 
class GameDetailScrollListener implements AbsListView.OnScrollListener {

	final GameDetailAc activity;

	GameDetailScrollListener(GameDetailAc activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动状态变化后允许再次加载
		activity.loading = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到底部时加载评论
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (activity.loading) {
				// Mode 1 while appInfo is null, else 2; the flag is cleared even when another tab
				// is checked.
				int actual_page = activity.appInfo == null ? 1 : 2;
				if (activity.tabGroup.getCheckedRadioButtonId() == R.id.comment_rb) {
					activity.loadPage(actual_page);
				}
				activity.loading = false;
			}
		}
	}

}
