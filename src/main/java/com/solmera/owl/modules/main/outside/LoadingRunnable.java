/*
 * Starts the refresh animation on the title bar's refresh image; loadPage posts this runnable to
 * the list's message queue.
 */
package com.solmera.owl.modules.main.outside;

import com.solmera.owl.widget.listview.RefreshAnimator;

class LoadingRunnable implements Runnable {
	final RankFragment fragment;

	LoadingRunnable(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// 第一页或类型 1 的榜单才显示刷新动画
		if (fragment.currentPage == 0 || fragment.tabType == 1) {
			// Each run creates a new animator that replaces loadingView, and AppRankCallback hides
			// whichever animator is current.
			fragment.loadingView = new RefreshAnimator(fragment.getActivity(), fragment.refreshImage);
			fragment.loadingView.show();
		}
	}
}
