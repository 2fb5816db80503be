/*
 * ListView that runs a GestureDetector with a ListFlingListener beside its own touch interception
 * and takes a gesture from its parent only when both agree. Only the two-argument constructor also
 * turns off the fading edge.
 */
package com.solmera.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewForViewPager extends ListView {
	private GestureDetector gestureDetector;

	public ListViewForViewPager(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new ListFlingListener(this));
	}

	public ListViewForViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new ListFlingListener(this));
		// A fading edge length of 0 removes the edge fade, and only this constructor sets it.
		setFadingEdgeLength(0);
	}

	public ListViewForViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new ListFlingListener(this));
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercepts only when both the list and the detector agree; && skips the detector when
        // the list declines. Every constructor creates gestureDetector.
        return super.onInterceptTouchEvent(e) && gestureDetector.onTouchEvent(e);
    }
}
