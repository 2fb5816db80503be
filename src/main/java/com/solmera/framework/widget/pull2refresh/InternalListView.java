/*
 * Each override reaches ListView only on a path that comes back from the owner, so the owner's
 * handling always comes first.
 */
package com.solmera.framework.widget.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solmera.framework.widget.pull2refresh.internal.EmptyViewMethodAccessor;

/**
 * The list that PullToRefreshListView makes. A scroll listener set on it is chained behind its
 * owner's own, and its empty view goes through the owner. While that view is one of its rows, the
 * list stays in view when its adapter is empty.
 */
class InternalListView extends ListView implements EmptyViewMethodAccessor {

	final PullToRefreshListView owner;

	InternalListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = owner;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// The owner registers itself in its constructor and is the only listener ListView itself
		// gets. Any other listener replaces owner.onScrollListener, which the owner forwards every
		// callback to.
		if (listener == owner) {
			super.setOnScrollListener(listener);
		} else {
			owner.onScrollListener = listener;
		}
	}

	@Override
	public void setEmptyView(View emptyView) {
		// The owner places the view in its layout, then calls setEmptyViewInternal.
		owner.setEmptyView(emptyView);
	}

	@Override
	public void setVisibility(int visibility) {
		// AdapterView hides the list while its adapter is empty; a list whose row holds the empty
		// view stays in view, its header and footer rows with it.
		boolean holdsEmptyView = owner.emptyRow != null && owner.emptyRow.getChildCount() > 0;
		// For example, with the empty row holding a view, a request for GONE still leaves the list
		// VISIBLE.
		super.setVisibility(holdsEmptyView ? VISIBLE : visibility);
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		// Reached only from the owner, so this call does not loop back.
		super.setEmptyView(emptyView);
	}
}
