/*
 * Gallery that shifts every child horizontally by one camera translation and routes all touches
 * through itself. onSizeChanged records the width and raises pendingLayout; the next
 * transformation call reads the first child's width and left padding. The two-argument constructor
 * registers onItemClick, which replays the stored press on the clicked item.
 */
package com.solmera.framework.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;
import com.solmera.framework.MiscRes;

public class ClickGallery extends Gallery implements AdapterView.OnItemClickListener {
	private final android.graphics.Camera camera = new android.graphics.Camera();
	/**
	 * Static, so these first-child metrics are shared by every ClickGallery instance.
	 */
	private static int childWidth;
	private static int childPaddingLeft;
	private float flingDistance;

	private MotionEvent downEvent;

	private boolean pendingLayout;
	private int currentOffset;
	private int viewWidth;

	public ClickGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public ClickGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources r = context.getResources();
		flingDistance = r.getDimensionPixelSize(MiscRes.fling_x);
		setOnItemClickListener(this);
		setStaticTransformationsEnabled(true);
	}

	public ClickGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		camera.save();
		final Matrix matrix = t.getMatrix();
		int imageHeight = child.getLayoutParams().height;
		int imageWidth = child.getLayoutParams().width;
		// Reads the first child once per size change and clears the flag, so later children reuse
		// the same metrics.
		if (pendingLayout) {
			childWidth = getChildAt(0).getWidth();
			childPaddingLeft = getChildAt(0).getPaddingLeft();
			pendingLayout = false;
		}

		// E.g. child width 200, padding 10, currentOffset 0 and view width 480 give 100 + 10 - 240
		// = -130.
		int x = childWidth / 2 + childPaddingLeft;
		x = x + currentOffset - viewWidth / 2;
		camera.translate(x, 0, 0);
		camera.getMatrix(matrix);
		// Restoring the saved camera keeps this child's translation from adding onto the next
		// child's.
		camera.restore();
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (!pendingLayout) {
			viewWidth = w;
			getLayoutParams().width = viewWidth;
			pendingLayout = true;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false without calling super keeps a fling from starting Gallery's own fling
		// motion.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downEvent = MotionEvent.obtain(event);
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting every event keeps touches away from children, which is why onItemClick
		// replays the press.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sends the stored down event to the clicked view as DOWN and then, with its action
		// changed, as UP.
		downEvent.setAction(MotionEvent.ACTION_DOWN);
		((ViewGroup) view).dispatchTouchEvent(downEvent);
		downEvent.setAction(MotionEvent.ACTION_UP);
		((ViewGroup) view).dispatchTouchEvent(downEvent);
	}
}
