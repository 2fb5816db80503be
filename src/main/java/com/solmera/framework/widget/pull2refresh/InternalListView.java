package com.solmera.framework.widget.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solmera.framework.widget.pull2refresh.internal.EmptyViewMethodAccessor;

/**
 * The list that PullToRefreshListView makes. A scroll listener set on it is chained behind its
 * owner's own, and its empty view goes through the owner.
 */
class InternalListView extends ListView implements EmptyViewMethodAccessor {

	final PullToRefreshListView owner;

	InternalListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.owner = owner;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		if (listener == owner) {
			super.setOnScrollListener(listener);
		} else {
			owner.onScrollListener = listener;
		}
	}

	@Override
	public void setEmptyView(View emptyView) {
		owner.setEmptyView(emptyView);
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		super.setEmptyView(emptyView);
	}
}
