/*
 * Connects the adapter's fly animation to its download queue: when the animation starts, the
 * selected entry is queued, and when it ends, the overlay is hidden and the adapter's handler is
 * told to send that queue.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;
import android.view.animation.Animation;

import com.solmera.owl.modules.main.MainActivity;

class DownloadAnimationListener2 implements Animation.AnimationListener {

	final AppListAdapter2 adapter;
	
	DownloadAnimationListener2(AppListAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		adapter.overlayView.setVisibility(View.GONE);
		// The send is posted to the handler rather than run inline, and a MainActivity host is
		// also asked to run animateSetCount.
		adapter.handler.sendEmptyMessage(1);
		if (adapter.context instanceof MainActivity) {
			((MainActivity) adapter.context).animateSetCount();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		adapter.pendingList.add(adapter.selectedInfo);
	}
}
