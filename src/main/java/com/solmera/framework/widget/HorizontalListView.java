/*
 * Scrolls by layout. nextX and the Scroller are the inputs, and each onLayout moves the children
 * by currentX - nextX. It then recycles children that have left the view, adds adapter views at
 * either end and lays them in a row from displayOffset. leftViewIndex and rightViewIndex bracket
 * the children, so the children are always positions leftViewIndex+1 to rightViewIndex-1 in order.
 * maxX is unknown until the last item has been added.
 */
package com.solmera.framework.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list that lays its items out left to right and scrolls and flings sideways. Only the items in
 * view are children; the others' views are kept for reuse by view type. A tap on an item goes to
 * the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	// adapter position of the item left of the first child
	int leftViewIndex = -1;
	// adapter position of the item right of the last child
	private int rightViewIndex = 0;
	// scroll position of the strip's left edge: currentX is laid out, nextX is asked for
	private int currentX;
	int nextX;
	/**
	 * The largest scroll position. It stays Integer.MAX_VALUE until the last item is laid out, so
	 * before then only the left end limits scrolling.
	 */
	int maxX = Integer.MAX_VALUE;
	// left edge of the first child, 0 or less
	private int displayOffset;
	/**
	 * When set, the next onLayout throws away every child and builds the row again from the
	 * adapter.
	 */
	boolean dataChanged;

	/**
	 * While a fling runs, onLayout reads the Scroller's position in place of nextX.
	 */
	final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * One queue of detached views per adapter view type, indexed by getItemViewType.
	 */
	private final List<LinkedList<View>> recycled = new ArrayList<LinkedList<View>>();

	private final DataSetObserver dataObserver = new StripDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new StripGestureListener(this));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			// Unregistering the old adapter keeps its later changes from reaching this view.
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// reset also rebuilds the recycled lists for the new adapter's view type count.
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * The strip has no selection; it is moved by touch only.
	 */
	@Override
	public void setSelection(int position) {
	}

	void reset() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextX = 0;
		maxX = Integer.MAX_VALUE;
		// Stops a fling so it cannot carry scrolling over into the new data.
		scroller.forceFinished(true);
		removeAllViewsInLayout();
		// Views from the old adapter are dropped, since their types may not match the new one.
		recycled.clear();
		if (adapter != null) {
			for (int i = 0; i < adapter.getViewTypeCount(); i++) {
				recycled.add(new LinkedList<View>());
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// Keeps the scroll position but makes every child again from the new data.
			int oldX = currentX;
			reset();
			// After reset, currentX is 0, so dx becomes -oldX. fillList adds items from position 0
			// until they reach past oldX plus the width, and positionItems shifts them left by
			// oldX. Items wholly left of the view stay children until the next layout removes
			// them.
			nextX = oldX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			// While a fling runs, its current position replaces whatever nextX held.
			nextX = scroller.getCurrX();
		}
		if (nextX <= 0) {
			nextX = 0;
			// Clamps at the left end and stops any fling there.
			scroller.forceFinished(true);
		}
		if (nextX >= maxX) {
			nextX = maxX;
			// Clamps at the right end once maxX is known.
			scroller.forceFinished(true);
		}

		// dx is how far the children move. For example, currentX 100 and nextX 130 give dx = -30,
		// shifting every child 30 pixels left.
		int dx = currentX - nextX;
		// The order matters: removal and filling test edges with dx already added, and
		// positionItems applies dx to displayOffset only after both have adjusted it.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = nextX;

		if (!scroller.isFinished()) {
			// Posted rather than called directly because layout is in progress, so each frame of a
			// fling lays out again until the Scroller finishes.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A child whose right edge, after moving by dx, is at or left of 0 is off screen. Its
		// width goes into displayOffset so the next child's left edge becomes the row start;
		// offset -50 with a 120-wide first child becomes 70.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			// leftViewIndex + 1 is the first child's adapter position, which recycle needs for the
			// view type.
			recycle(leftViewIndex + 1, child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// Removing from the right leaves the row's left edge, and so displayOffset, unchanged.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycle(rightViewIndex - 1, child);
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void fillList(int dx) {
		View last = getChildAt(getChildCount() - 1);
		// Edges come from the last layout, so dx is added in every test below.
		int rightEdge = last == null ? 0 : last.getRight();
		// Adds items on the right until the row passes the right edge or the adapter runs out;
		// rightViewIndex is the next position to add.
		while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			// Index -1 appends the new view as the last child.
			View child = obtainView(rightViewIndex, -1);
			rightEdge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				// In scroll terms the last item's right edge sits at currentX + rightEdge, and
				// maxX scrolls it to the view's right edge. For example, currentX 200, rightEdge
				// 900 and width 480 give 620; a row narrower than the view gives 0.
				maxX = Math.max(0, currentX + rightEdge - getWidth());
			}
			rightViewIndex++;
		}

		View first = getChildAt(0);
		int leftEdge = first == null ? 0 : first.getLeft();
		// Fills any gap opening on the left, walking leftViewIndex back toward 0.
		while (leftEdge + dx > 0 && leftViewIndex >= 0) {
			// Index 0 prepends, keeping children in adapter order.
			View child = obtainView(leftViewIndex, 0);
			leftEdge -= child.getMeasuredWidth();
			// Moving displayOffset left by the new width keeps the existing children where they
			// were.
			displayOffset -= child.getMeasuredWidth();
			leftViewIndex--;
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// displayOffset becomes the first child's new left edge, and the rest follow with no
			// gaps.
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				// Every child is placed at top 0 with its measured width and height.
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	/**
	 * Makes the view for position, reusing a recycled one of its type, and adds it at index.
	 */
	private View obtainView(int position, int index) {
		int type = adapter.getItemViewType(position);
		// poll takes a recycled view of this type, or null when none is queued. A type outside the
		// recycled lists gets no reused view.
		View convertView = type >= 0 && type < recycled.size() ? recycled.get(type).poll() : null;
		View child = adapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Default params give children their own width and the full height of the strip.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// The last argument, true, stops this add from requesting another layout while one is
		// running.
		addViewInLayout(child, index, params, true);
		// Measured against this view's size: a WRAP_CONTENT width gets at most getWidth(), and a
		// MATCH_PARENT height gets exactly getHeight().
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
		return child;
	}

	private void recycle(int position, View child) {
		removeViewInLayout(child);
		// The type comes from the child's adapter position, which is why callers pass it in.
		int type = adapter.getItemViewType(position);
		if (type >= 0 && type < recycled.size()) {
			// A view whose type has no list is dropped rather than kept for reuse.
			recycled.get(type).offer(child);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children get the event first, but the gesture detector sees every event too, including
		// ones a child consumed, and either one handling it counts.
		return gestureDetector.onTouchEvent(ev) || handled;
	}
}
