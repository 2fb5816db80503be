/*
 * Gives outside code the first look at each touch event of a pull-to-refresh view, with the power
 * to swallow it.
 */
package com.solmera.framework.widget.pull2refresh.listener;

import android.view.MotionEvent;

/**
 * Sees every touch event a pull-to-refresh view dispatches, before the view does. Returning true
 * consumes the event.
 */
public interface OnDispatchTouchListener {
	boolean dispatchTouchEvent(MotionEvent ev);
}
