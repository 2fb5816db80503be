/*
 * A ListView that draws a three-tab rank header over its rows without adding it as a row or child.
 * The header is inflated into the owner's headerView, measured in onMeasure, drawn last in
 * dispatchDraw and placed by showHeader or hideHeader. Touches go first to the owner's
 * TouchHandler. They then pass through onInterceptTouchEvent, which turns up events over the
 * header into tab clicks and lets HeaderGestureListener mark a gesture as consumed.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solmera.framework.widget.pull2refresh.internal.EmptyViewMethodAccessor;
import com.solmera.owl.R;

/**
 * 带排行标签头部的listview控件
 */
class RankHeaderListView extends ListView implements android.view.View.OnClickListener,EmptyViewMethodAccessor,ScrollControlListView
{
    final TitledPullToRefreshListView owner;
    /**
     * Sized for three tabs; initHeader fills one slot per entry of radioIds, so radioIds must have
     * no more than three entries.
     */
    RadioButton radioButtons[] = new RadioButton[3];
    private GestureDetector.OnGestureListener gestureListener = new HeaderGestureListener(this);

    private GestureDetector gestureDetector;

    /**
     * Set once the gesture detector accepts an event of the current gesture; while it is true
     * onTouchEvent reports the event as handled without scrolling the list.
     */
    boolean consumed;

    public RankHeaderListView(TitledPullToRefreshListView parent,Context context, AttributeSet attrs)
    {
        super(context, attrs);
        owner = parent;
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        initHeader();

    }
    private void initHeader()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false, so the header never becomes a child of this list; that
        // is why measuring, drawing and layout are done by hand below.
        this.owner.headerView = inflater.inflate(R.layout.ranking_header2, this, false);
        this.owner.headerView.setClickable(true);
        owner.headerView.bringToFront();

        RadioGroup rg = (RadioGroup)this.owner.headerView.findViewById(R.id.radiogroup);
        RadioButton rb0 = (RadioButton)rg.findViewById(TitledPullToRefreshListView.radioIds[0]);

        // Before any click, the group carries the first tab's button as its tag.
        rg.setTag(rb0);
        int length = TitledPullToRefreshListView.radioIds.length;
        for(int i=0; i<length; ++i){
            this.radioButtons[i] = (RadioButton)rg.findViewById(TitledPullToRefreshListView.radioIds[i]);
            this.radioButtons[i].setOnClickListener(new RadioHeaderClickListener(this, rg, i));

        }
    }

    @Override
    public void setEmptyView(View emptyView)
    {
        // Routes the empty view to the owning pull-to-refresh wrapper; setEmptyViewInternal is the
        // path that reaches ListView's own handling.
        this.owner.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyViewInternal(View emptyView)
    {
        super.setEmptyView(emptyView);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo()
    {
        return super.getContextMenuInfo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        TouchHandler touchHandler = this.owner.touchListener;
        // When the owner's handler claims the event, it never reaches the list or its rows.
        if (touchHandler != null && touchHandler.handleTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean needIntercept = false;
        // An up event inside the header's rectangle, measured from its left and top to its width
        // and height, is treated as a tab tap rather than passed to the rows.
        if (ev.getAction() == MotionEvent.ACTION_UP
                && new RectF(
                    owner.headerView.getLeft(),
                    owner.headerView.getTop(),
                    owner.headerView.getWidth(),
                    owner.headerView.getHeight()).contains(ev.getX(), ev.getY())) {
            // All three hit boxes use the first button's size and start at x=0. With width 120 and
            // height 48, a tap at (250, 20) falls in radioRect2, which spans 240 to 360, and
            // clicks the third tab.
            int radioBtnWidth = this.radioButtons[0].getWidth();
            int radioHeight = this.radioButtons[0].getHeight();

            RectF radioRect0 = new RectF(0, 0, radioBtnWidth, radioHeight);
            RectF radioRect1 = new RectF(radioBtnWidth, 0, 2*radioBtnWidth, radioHeight);
            RectF radioRect2 = new RectF(2*radioBtnWidth, 0, 3*radioBtnWidth, radioHeight);

            if (radioRect0.contains(ev.getX(), ev.getY())) {
                this.radioButtons[0].performClick();
            } else if (radioRect1.contains(ev.getX(), ev.getY())) {
                this.radioButtons[1].performClick();
            } else if (radioRect2.contains(ev.getX(), ev.getY())) {
                this.radioButtons[2].performClick();
            }
            // Intercepted even when the tap misses every tab, so it never reaches the row under
            // the header.
            needIntercept = true;
        } else {
            needIntercept = super.onInterceptTouchEvent(ev);
            // Once consumed, every later event of the gesture is also left unintercepted.
            if (gestureDetector.onTouchEvent(ev) || consumed) {
                consumed = true;
                needIntercept = false;
            }
            switch (ev.getAction()) {
            // The reset runs after the check above. A flag left over from the previous gesture
            // therefore still blocks interception of the new down event, and is then cleared for
            // the rest of that gesture.
            case MotionEvent.ACTION_DOWN:
                consumed = false;
                break;

            default:
                break;
            }
        }
        return needIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // A consumed gesture is reported as handled here and so does not scroll the list.
        return consumed ? consumed : super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (owner.headerView != null) {
            // The header is not a child, so ListView's own measuring skips it and it has no
            // measured size without this call.
            measureChild(owner.headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        super.dispatchDraw(canvas);
        // Drawn after the rows, so the header paints on top of them.
        drawChild(canvas, owner.headerView, getDrawingTime());
    }

    @Override
    public void showHeader()
    {
        // Places the header at the top-left corner at its measured size; drawing and the tap
        // rectangle both use this position.
        this.owner.headerView.layout(0, 0,
                owner.headerView.getMeasuredWidth(),
                owner.headerView.getMeasuredHeight());
    }

    @Override
    public void hideHeader()
    {
        // A zero-size layout leaves nothing visible to draw.
        this.owner.headerView.layout(0,0,0,0);
    }

    @Override
    public void onClick(View v)
    {
        if(this.owner.headerView == v){

        }
    }

}
