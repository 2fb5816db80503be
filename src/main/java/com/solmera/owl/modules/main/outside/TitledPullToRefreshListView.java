/*
 * A pull-to-refresh list whose inner view is a RankHeaderListView built with a reference back to
 * this wrapper. It keeps the fields that inner list can reach: the header view, the tab ids, a
 * touch handler and the RankFragment.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.R;

public class TitledPullToRefreshListView extends PullToRefreshListView{
    View headerView;
    private boolean refreshScrollDisabled = false;
    static int[] radioIds = {R.id.radio_up, R.id.radio_ranking, R.id.radio_category};
    /**
     * Set from outside through setOnDispatchTouchListener and only kept here.
     */
    TouchHandler touchListener;
    RankFragment outsideFragment;


    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    public TitledPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scrolling stays allowed while a refresh is in progress.
        setDisableScrollingWhileRefreshing(false);
    }

    public void setOnDispatchTouchListener(TouchHandler touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Context menu info comes from the inner list, and that list must be a RankHeaderListView
        // for this cast to work.
        return ((RankHeaderListView)getRefreshableView()).getContextMenuInfo();
    }

    @Override
    protected final ListView createListView(Context context, AttributeSet attrs) {
        ListView lv = new RankHeaderListView(this, context, attrs);
        // The inner list gets the platform list id, so lookups by android.R.id.list find it.
        lv.setId(android.R.id.list);
        return lv;
    }

    public void setOutsideFragment(RankFragment outsideFragment) {
        this.outsideFragment = outsideFragment;
    }
}
