/*
 * The constructor only stores the view, and nothing here reads it again.
 */
package com.solmera.framework.widget;

import android.view.View;

/**
 * CircleProgress's ring painter. CircleProgress draws its ring with ProgressArc's paints, so this
 * part only keeps its view.
 */
class ProgressRing {

	final View view;

	ProgressRing(View view) {
		this.view = view;
	}
}
