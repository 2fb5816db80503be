/*
 * Holds the drawing state for arcs that another view reads. updateBounds turns the view size,
 * inset and stroke width into arcBounds, and useCenter, startAngle and the three paints describe
 * how each arc is drawn.
 */
package com.solmera.framework.widget;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The bounds and paints of CircleProgress's arcs: a grey background circle, a faint secondary
 * arc and the main arc, all starting at twelve o'clock. Filled, the arcs are pie slices; otherwise
 * they are strokes.
 */
class ProgressArc {

	final View view;

	int inset;
	final RectF arcBounds = new RectF();
	boolean useCenter;
	/**
	 * Canvas angles run clockwise from three o'clock, so -90 is the top.
	 */
	float startAngle = -90;

	final Paint backgroundPaint = new Paint();
	final Paint subPaint = new Paint();
	final Paint mainPaint = new Paint();

	/**
	 * Kept for updateBounds, which needs it to size the bounds.
	 */
	private int strokeWidth;

	ProgressArc(View view) {
		this.view = view;
		backgroundPaint.setAntiAlias(true);
		subPaint.setAntiAlias(true);
		mainPaint.setAntiAlias(true);
		backgroundPaint.setColor(Color.LTGRAY);
		setColor(Color.BLUE);
		setFill(true);
	}

	void setFill(boolean fill) {
		useCenter = fill;
		Paint.Style style = fill ? Paint.Style.FILL : Paint.Style.STROKE;
		backgroundPaint.setStyle(style);
		subPaint.setStyle(style);
		mainPaint.setStyle(style);
	}

	void setStrokeWidth(int width) {
		strokeWidth = width;
		backgroundPaint.setStrokeWidth(width);
		subPaint.setStrokeWidth(width);
		mainPaint.setStrokeWidth(width);
	}

	/**
	 * The secondary arc takes the same colour at a third of its opacity.
	 */
	void setColor(int color) {
		mainPaint.setColor(color);
		subPaint.setColor(color);
		// The alpha is set after the colour, because setColor replaces the alpha too. An opaque
		// 255 becomes 85.
		subPaint.setAlpha(Color.alpha(color) / 3);
	}

	/**
	 * Fits the arcs in a w by h view, inset on every side, with room for half the stroke.
	 */
	void updateBounds(int w, int h) {
		// A stroke is centred on its path, hence the half. With inset 4 and stroke 10, edge is 9,
		// so a 100 px view spans 9 to 91. Filled arcs ignore the stroke.
		float edge = inset + (useCenter ? 0 : strokeWidth / 2f);
		arcBounds.set(edge, edge, w - edge, h - edge);
	}
}
