/*
 * Lets a pull-to-refresh view override its list's setEmptyView yet still reach the list's original
 * setter through a second method.
 */
package com.solmera.framework.widget.pull2refresh.internal;

import android.view.View;

/**
 * Implemented by the list inside a pull-to-refresh view. setEmptyView is routed to the
 * pull-to-refresh view, which places the empty view in its own layout; setEmptyViewInternal is
 * the list's own AdapterView.setEmptyView.
 */
public interface EmptyViewMethodAccessor {

	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
