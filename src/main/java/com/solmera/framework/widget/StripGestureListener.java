/*
 * Drives a HorizontalListView from a GestureDetector. Drags change its nextX offset and flings
 * start its scroller, each followed by requestLayout so the list places its children again. A
 * confirmed tap is mapped to the child under the finger.
 */
package com.solmera.framework.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Scrolls and flings a HorizontalListView sideways and turns a tap into an item click.
 */
class StripGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;
	/**
	 * Reused for every tap, so no Rect is allocated per event.
	 */
	private final Rect hitRect = new Rect();

	StripGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A running fling stops when a finger lands. Returning true keeps the detector reporting
		// the rest of this gesture.
		listView.scroller.forceFinished(true);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A sideways drag belongs to the strip, not to an enclosing list.
		ViewParent parent = listView.getParent();
		if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		// A finger moving left gives a positive distanceX and a larger nextX.
		listView.nextX += (int) distanceX;
		listView.requestLayout();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The velocity is negated because a rightward fling should move toward smaller offsets.
		// The scroller keeps x between 0 and maxX.
		listView.scroller.fling(listView.nextX, 0, (int) -velocityX, 0, 0, listView.maxX, 0, 0);
		listView.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			child.getHitRect(hitRect);
			if (hitRect.contains((int) e.getX(), (int) e.getY())) {
				// Children start just after leftViewIndex. With leftViewIndex -1, the first child
				// is position 0.
				int position = listView.leftViewIndex + 1 + i;
				listView.performItemClick(child, position, listView.adapter.getItemId(position));
				return true;
			}
		}
		return false;
	}
}
