/*
 * HorizontalScrollView that intercepts every touch and, while a drag is at a scroll edge, shifts
 * its first child by half the drag, then puts it back on release. originalBounds doubles as a
 * flag: empty means the child is still at its laid-out position.
 */
package com.solmera.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向ScrollView,滑到边缘时内容可被拉动,松手后恢复原位
 */
public class ScorllView extends HorizontalScrollView {

	private float lastTouchX; // 这个值用作在OnTouch的move事件中,保存上一个值
	private View contentView; // ScrollView里面的孩子
	private Rect originalBounds = new Rect(); // 这个值用作在Touch事件中的up事件时候,恢复到原来的值

	public ScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 当从XML套出对象的时候执行
	@Override
	protected void onFinishInflate() {
		// 拿到ScrollView中的第一个孩子
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
		System.out.println("getChildCount():" + getChildCount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.onTouchEvent(ev);
		}

		// 自己处理触摸事件
		handleTouch(ev);

		return super.onTouchEvent(ev);
	}

	// 如果要拦截,则返回true
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends every touch, including those over children, through onTouchEvent
		// and handleTouch.
		return true;
	}

	/*
	 * 处理滑动事件
	 */
	public void handleTouch(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = ev.getX(); // 只要一收到DOWN事件,就把当前值赋值给这个obj
			break;
		case MotionEvent.ACTION_UP:
			if (hasMovedContent()) {
				restoreLayout(); // 如果是UP事件,则把layout恢复成原来的值
			}
			break;
		case MotionEvent.ACTION_MOVE:

			float currentX = ev.getX();
			// Positive when the finger moves left; e.g. from x=200 to x=240 gives -40.
			int offset_X = (int) (lastTouchX - currentX);

			scrollBy(0, offset_X);

			lastTouchX = currentX;

			if (isAtScrollEdge()) {
				// Captured only on the first edge move, so restoreLayout returns the child to
				// where it was before any shift.
				if (originalBounds.isEmpty()) {
					originalBounds.set(contentView.getLeft(),

					contentView.getTop(),

					contentView.getRight(),

					contentView.getBottom());
				}
				// Shifts by half the offset, e.g. -40 moves the child 20 pixels right, so it
				// trails the finger.
				contentView.layout(contentView.getLeft() - offset_X / 2,

				contentView.getTop(),

				contentView.getRight() - offset_X / 2,

				contentView.getBottom());
			}
			break;
		}
	}

	/*
	 * 恢复到原来的值
	 */
	public void restoreLayout() {
		contentView.layout(originalBounds.left, originalBounds.top,
				originalBounds.right, originalBounds.bottom);
		originalBounds.setEmpty();
	}

	/*
	 * 如果边框的值不为空,则说明布局已经变动
	 */
	public boolean hasMovedContent() {
		return !originalBounds.isEmpty();
	}

	/*
	 * 判断是否滑动已经到最左边或者最右边
	 */
	public boolean isAtScrollEdge() {

		// The largest scroll position, e.g. a 1000-pixel child in a 400-pixel view gives 600; only
		// exact equality with 0 or this value counts as an edge.
		int measureWidth = contentView.getMeasuredWidth() - getWidth();
		int currentScrollX = getScrollX();

		if (currentScrollX == 0 || currentScrollX == measureWidth) {
			return true;
		} else {
			return false;
		}

	}

}
