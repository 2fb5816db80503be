/*
 * Backs the pull layout with a ListView. The pull checks ask whether the first or last row is
 * fully shown. onScroll fires the last-item and load-more listeners once per arrival at the end,
 * then hands on to the caller's scroll listener. InternalListView routes setOnScrollListener and
 * setEmptyView back here, so both work whether called on this view or on the list.
 */
package com.solmera.framework.widget.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmera.framework.widget.pull2refresh.internal.EmptyViewMethodAccessor;

/**
 * A ListView that refreshes when pulled down at its top (and, in the modes that allow it, loads
 * more when pulled up at its bottom). It also tells an OnLastItemVisibleListener and a
 * LoadMoreListener when the last item scrolls into view.
 */
public class PullToRefreshListView extends PullToRefreshBase implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener onLastItemVisibleListener;
	private LoadMoreListener loadMoreListener;
	/**
	 * Filled through InternalListView.setOnScrollListener. onScroll and onScrollStateChanged
	 * forward to it.
	 */
	AbsListView.OnScrollListener onScrollListener;
	/**
	 * True from the moment the end is reached until the list leaves it.
	 */
	private boolean lastItemShown;
	private View emptyView;
	/** The list's last row while it holds the empty view; see setEmptyView. */
	FrameLayout emptyRow;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// InternalListView passes only this view through to ListView's own listener, so every
		// later listener lands in onScrollListener.
		getRefreshableView().setOnScrollListener(this);
		// The list's first row is the pull header's place, so its callers count the adapter's
		// items from position 1 (and headers they add come after it).
		getRefreshableView().addHeaderView(new View(context), null, false);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createListView(context, attrs);
	}

	protected ListView createListView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(this, context, attrs);
		// The list takes the layout's attributes; a standard id keeps it apart from this view's.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	public ListView getRefreshableView() {
		return (ListView) super.getRefreshableView();
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	public final void setOnLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public final void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * Shows emptyView while the list's adapter is empty. A list with rows of its caller's (headers
	 * after the pull header's place, or footers) stays in view with them, and emptyView is its last
	 * row, in a frame that folds away while emptyView is hidden; other lists are hidden under
	 * emptyView, placed in this view's layout.
	 */
	public final void setEmptyView(View newEmptyView) {
		ListView list = getRefreshableView();
		// The placeholder header counts as one, so more than one header, or any footer, means the
		// caller added rows.
		boolean asRow = list.getHeaderViewsCount() > 1 || list.getFooterViewsCount() > 0;
		// The row frame is made once and added as a non-selectable footer, and later calls reuse
		// it.
		if (asRow && emptyRow == null) {
			emptyRow = new FrameLayout(getContext());
			list.addFooterView(emptyRow, null, false);
		}
		ViewGroup holder = asRow ? emptyRow : getRefreshableViewWrapper();
		// The previous empty view is taken out of this holder before the new one goes in.
		if (emptyView != null && emptyView != newEmptyView) {
			holder.removeView(emptyView);
		}
		if (newEmptyView != null && newEmptyView.getParent() != holder) {
			// A view can have only one parent, so it leaves any other parent first.
			if (newEmptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
			}
			// Index 1 in the wrapper puts the view just after the list and before the indicators,
			// which stay drawn on top. In the row, it is the first child.
			holder.addView(newEmptyView, asRow ? 0 : 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					asRow ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
		}
		emptyView = newEmptyView;
		// InternalListView.setEmptyView would call back into this method, so its internal setter
		// is used to reach ListView's own.
		if (list instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) list).setEmptyViewInternal(newEmptyView);
		} else {
			list.setEmptyView(newEmptyView);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// With nothing to show, the end counts as reached.
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		// Position 0 is the placeholder header. Its top at or below the padding means nothing is
		// scrolled off above.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// True only when the last position is on screen and its row ends inside the bottom
		// padding.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The indicators follow every scroll, so they appear and disappear as an end comes into
		// view.
		updateIndicators();
		// Told once per arrival at the end: the list has to leave the end before it is told again.
		ListAdapter adapter = view.getAdapter();
		// With first 5, visible 5 and total 10, 10 >= 10, so the end is in view. With first 4, it
		// is not.
		boolean lastVisible = totalItemCount > 0 && visibleItemCount > 0 && adapter != null && !adapter.isEmpty()
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		if (lastVisible && !lastItemShown) {
			lastItemShown = true;
			if (onLastItemVisibleListener != null) {
				onLastItemVisibleListener.onLastItemVisible();
			}
			if (loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			}
		} else if (!lastVisible) {
			lastItemShown = false;
		}
		// The caller's listener hears every scroll, after this view's own handling.
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
