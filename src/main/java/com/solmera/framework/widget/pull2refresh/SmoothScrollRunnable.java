/*
 * Each run sets the view's scrollY from the elapsed time and posts itself again until it lands on
 * the target or stop is called.
 */
package com.solmera.framework.widget.pull2refresh;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Scrolls a view from one vertical offset to another over PullToRefreshBase.SCROLL_DURATION ms, a
 * frame at a time.
 */
final class SmoothScrollRunnable implements Runnable {
	private static final int FRAME_DELAY = 16;
	private final Interpolator interpolator = new DecelerateInterpolator();
	private final View view;
	private final int scrollFrom;
	private final int scrollTo;
	/**
	 * Taken at the first run, not at construction, so a late first frame loses no time.
	 */
	private long startTime = -1;
	private boolean running = true;

	SmoothScrollRunnable(View view, int from, int to) {
		this.view = view;
		this.scrollFrom = from;
		this.scrollTo = to;
	}

	@Override
	public void run() {
		long now = SystemClock.uptimeMillis();
		if (startTime == -1) {
			startTime = now;
		}
		float fraction = Math.min(1f, (now - startTime) / (float) PullToRefreshBase.SCROLL_DURATION);
		// Halfway through, at 100 of 200 ms, the decelerating curve gives 0.75, so a scroll from 0
		// to -60 is at -45.
		int y = scrollFrom + Math.round((scrollTo - scrollFrom) * interpolator.getInterpolation(fraction));
		view.scrollTo(0, y);
		// At fraction 1, y equals scrollTo exactly, which ends the chain.
		if (running && y != scrollTo) {
			view.postDelayed(this, FRAME_DELAY);
		}
	}

	void stop() {
		// The flag stops a run already in progress from posting again, and removeCallbacks drops
		// one that is queued.
		running = false;
		view.removeCallbacks(this);
	}
}
