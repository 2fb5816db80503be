/*
 * Reports a touch as handled only when SpanClickMethod hit a link during it, so other touches fall
 * through to parent views. linkClicked is reset before super.onTouchEvent, which runs the movement
 * method that may set it.
 */
package com.solmera.owl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * setMovementMethod会引起的一个问题，TextView照常相应onClick等事件 修复办法是加入下面的类：
 */
public class TextViewFixTouchConsume extends TextView {
	boolean consumeTouch = true;
	boolean linkClicked;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkClicked = false;
		boolean res = super.onTouchEvent(event);

		// With consumeTouch false, the normal TextView result is returned.
		return consumeTouch ? linkClicked : res;
	}
}
