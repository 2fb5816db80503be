/*
 * Used with a GestureDetector, onScroll reports each step as taken only when the move is mostly
 * vertical.
 */
package com.solmera.framework.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Claims a gesture for the list only when it moves more vertically than horizontally, so a
 * horizontal swipe stays with the enclosing ViewPager.
 */
class ListFlingListener extends GestureDetector.SimpleOnGestureListener {

	final ListViewForViewPager listView;

	ListFlingListener(ListViewForViewPager listView) {
		this.listView = listView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The distances cover one step, not the whole gesture. For example, dy 5 and dx 3 give
		// true, and equal distances give false.
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
