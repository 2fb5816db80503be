package com.solmera.owl.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.solmera.framework.widget.pull2refresh.Mode;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;

/**
 * A PullToRefreshListView that is not pulled: it is used for its size and touch listeners.
 */
public class MyListView extends PullToRefreshListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(Mode.DISABLED);
	}
}
