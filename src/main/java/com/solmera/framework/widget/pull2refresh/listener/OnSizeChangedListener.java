/*
 * Callback carrying the new width and height first, then the old ones, of a resized
 * pull-to-refresh view.
 */
package com.solmera.framework.widget.pull2refresh.listener;

/**
 * Told when a pull-to-refresh view changes size, for example when the soft keyboard opens.
 */
public interface OnSizeChangedListener {
	void onSizeChanged(int w, int h, int oldw, int oldh);
}
