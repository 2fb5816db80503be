/*
 * Nothing here reads or draws anything; the view field is set once and kept.
 */
package com.solmera.framework.widget;

import android.view.View;

/**
 * CircleProgress's label painter. CircleProgress draws no label, so this part only keeps its
 * view.
 */
class ProgressLabel {

	final View view;

	ProgressLabel(View view) {
		this.view = view;
	}
}
