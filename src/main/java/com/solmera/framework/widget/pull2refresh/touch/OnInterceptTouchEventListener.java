/*
 * Returning isConsumed unchanged keeps the view's own behaviour; returning true takes the gesture
 * away from the child.
 */
package com.solmera.framework.widget.pull2refresh.touch;

import android.view.MotionEvent;

/**
 * Has the last word on whether a pull-to-refresh view takes a gesture from its child.
 * isConsumed is the view's own decision; the return value replaces it.
 */
public interface OnInterceptTouchEventListener {
	boolean onInterceptTouchEvent(MotionEvent ev, boolean isConsumed);
}
