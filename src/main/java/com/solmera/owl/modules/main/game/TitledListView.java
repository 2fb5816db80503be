/*
 * ListView that paints an extra title view over its rows. setAdapter inflates R.layout.title
 * without attaching it, onMeasure measures it with the list's specs, and dispatchDraw draws it
 * after the rows so it sits on top. The title is never added as a child, so its bounds come only
 * from layoutTitle or updateTitlePosition. Those either give it full size at the top or collapse
 * it to zero.
 */
package com.solmera.owl.modules.main.game;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmera.owl.R;

/**
 * 带标题的列表
 */
public class TitledListView extends ListView {

    private View titleView;

    private GameCommentAdapter titleAdapter;

    public TitledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // titleView stays null until setAdapter runs, so measuring before then skips it.
        if (null != titleView) {
            measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn last, at the list's drawing time, so it covers the rows beneath.
        drawChild(canvas, titleView, getDrawingTime());
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
	    super.setAdapter(adapter);
	    titleView = LayoutInflater.from(getContext()).inflate(R.layout.title, this, false);
	    // The adapter must be a GameCommentAdapter; any other adapter throws ClassCastException
	    // here, after super.setAdapter has already run.
	    titleAdapter = (GameCommentAdapter) adapter;
    }

    void updateTitlePosition() {
        View firstItem = getChildAt(0);
        if (firstItem != null) {
        	// The title collapses while the first visible row's bottom is below the title's height
        	// and shows at full size once that bottom is at or above it. Example: with a 40px
        	// title, a bottom of 60 collapses it and a bottom of 30 shows it; an empty list leaves
        	// it unchanged.
        	if (firstItem.getBottom() > titleView.getMeasuredHeight()) {
        		titleView.layout(0, 0, 0, 0);
        	}
        	else {
        		titleView.layout(0, 0, titleView.getMeasuredWidth(),
                        titleView.getMeasuredHeight());
        	}
        }
    }

    /**
     * Unlike updateTitlePosition, this always lays the title out at full size at the top.
     */
    void layoutTitle() {
        titleView.layout(0, 0, titleView.getMeasuredWidth(),
                titleView.getMeasuredHeight());
    }
}
