/*
 * Draws a circular progress indicator with a secondary and a main arc, each swept in proportion to
 * maxProgress. The constructor configures a ProgressArc from styled attributes, onSizeChanged
 * passes it the view size, and onDraw uses its bounds, start angle and paints. The setters clamp
 * their value and invalidate, so changes show on the next draw.
 */
package com.solmera.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import com.solmera.framework.StyleableRes;
import com.solmera.framework.util.DensityUtils;

public class CircleProgress extends View {
	private ProgressArc progressArc;
	private ProgressRing ringPainter;
	private ProgressLabel labelPainter;

	private Drawable background;
	int maxProgress;
	private int mainProgress;
	private int subProgress;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Must run before the attributes are read, because the lines below configure the
		// ProgressArc it creates.
		init();

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.CircleProgressBar);
		// Attributes are read by index within CircleProgressBar; a missing maximum falls back to
		// 100.
		maxProgress = a.getInteger(0, 100);
		boolean isLoading = a.getBoolean(1, true);
		int paintWidth = (int) DensityUtils.dpToPx(a.getFloat(2, 10), context);
		progressArc.setFill(isLoading);
		// The width is applied only when isLoading is false; in the default mode no stroke width
		// is set here.
		if (!isLoading) {
			progressArc.setStrokeWidth(paintWidth);
		}
		int paintColor = a.getColor(3, 0xFF00CCFF);
		Log.i("", "paintColor = " + Integer.toHexString(paintColor));
		progressArc.setColor(paintColor);
		progressArc.inset = (int) DensityUtils.dpToPx(a.getFloat(4, 0), context);
        a.recycle();
	}

	private void init() {
		progressArc = new ProgressArc(this);
		labelPainter = new ProgressLabel(this);
		ringPainter = new ProgressRing(this);

		maxProgress = 100;
		mainProgress = 0;
		subProgress = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getSize(heightMeasureSpec);

		background = getBackground();
		if (background != null) {
			// With a background drawable, its minimum width replaces the spec size, and that one
			// width is resolved against both specs, so the view asks for a square.
			width = background.getMinimumWidth();
			background.getMinimumHeight();
		}

		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		progressArc.updateBounds(w, h);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (background == null) {
			// The full 360-degree circle is drawn only when the last onMeasure found no background
			// drawable.
			canvas.drawArc(progressArc.arcBounds, 0, 360, progressArc.useCenter, progressArc.backgroundPaint);
		}

		// Sweep is the value's share of a full turn, e.g. subProgress 25 with maxProgress 100
		// gives 90 degrees.
		float subProgressBarAngle = 360f * ((float) subProgress / maxProgress);
		canvas.drawArc(progressArc.arcBounds, progressArc.startAngle, subProgressBarAngle, progressArc.useCenter, progressArc.subPaint);

		// Drawn last, so the main arc covers the secondary arc where they overlap.
		float mainProgressBarAngle = 360f * ((float) mainProgress / maxProgress);
		canvas.drawArc(progressArc.arcBounds, progressArc.startAngle, mainProgressBarAngle, progressArc.useCenter, progressArc.mainPaint);
	}

	public synchronized void setMainProgress(int progress) {
		mainProgress = progress;
		// Clamps to 0..maxProgress, e.g. 150 with a maximum of 100 stores 100.
		if (mainProgress < 0) {
			mainProgress = 0;
		}
		if (mainProgress > maxProgress) {
			mainProgress = maxProgress;
		}
		invalidate();
	}

	public synchronized int getMainProgress() {
		return mainProgress;
	}

	public synchronized void setSubProgress(int progress) {
		subProgress = progress;
		if (subProgress < 0) {
			subProgress = 0;
		}
		if (subProgress > maxProgress) {
			subProgress = maxProgress;
		}
		invalidate();
	}

	public synchronized int getSubProgress() {
		return subProgress;
	}

}
