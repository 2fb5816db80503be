/*
 * Registered on the strip's adapter, both callbacks end in requestLayout so the change shows on
 * the next layout pass.
 */
package com.solmera.framework.widget;

import android.database.DataSetObserver;

/**
 * Lays a HorizontalListView out again when its adapter's data changes, and from the start when
 * the data is gone.
 */
class StripDataObserver extends DataSetObserver {

	final HorizontalListView listView;

	StripDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		// Set before the request, so the layout pass that follows sees it.
		listView.dataChanged = true;
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		// reset comes first, so the next pass starts from scratch.
		listView.reset();
		listView.requestLayout();
	}
}
