/*
 * A ListView that draws a floating header with three radio tabs over its own rows. The header is
 * inflated but never added as a child: onMeasure measures it, dispatchDraw draws it last, and
 * showHeader and hideHeader set its bounds. Because it isn't a real child, onInterceptTouchEvent
 * maps a finger lift inside the header to a tab by x position and clicks that tab. selectTab hands
 * the tab's UI update to the RankFragment set with setOutsideFragment.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solmera.owl.R;

public class TitledListView extends ListView implements ScrollControlListView{
    RankFragment outsideFragment;
    /**
     * The order here sets the tab index used by radioButtons, the click listeners and selectTab.
     */
    private static int[] radioIds = {
            R.id.radio_up,
            R.id.radio_ranking,
            R.id.radio_category
    };

    private View headerView;
    private RadioButton[] radioButtons = new RadioButton[3];

    public TitledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = false;
        int action = ev.getAction();
        // 抬起落在悬浮表头上时，转发给对应的标签按钮
        if (action == MotionEvent.ACTION_UP) {
            // Width and height are used as right and bottom. This matches the header's bounds only
            // while it is laid out at 0,0, as showHeader does. After hideHeader the rectangle is
            // empty, so no lift is taken.
            RectF rectF = new RectF(headerView.getLeft(), headerView.getTop(), headerView.getWidth(), headerView.getHeight());
            if (rectF.contains(ev.getX(), ev.getY())) {
                // The tabs are taken to be equal in width and laid out side by side. With a width
                // of 120, a lift at x 250 falls in the third tab's range of 240 to 360.
                int tabWidth = radioButtons[0].getWidth();
                int tabHeight = radioButtons[0].getHeight();
                RectF firstRect = new RectF(0, 0, tabWidth, tabHeight);
                RectF secondRect = new RectF(tabWidth, 0, tabWidth * 2, tabHeight);
                RectF thirdRect = new RectF(tabWidth * 2, 0, tabWidth * 3, tabHeight);
                if (firstRect.contains(ev.getX(), ev.getY())) {
                    radioButtons[0].performClick();
                } else if (secondRect.contains(ev.getX(), ev.getY())) {
                    radioButtons[1].performClick();
                } else if (thirdRect.contains(ev.getX(), ev.getY())) {
                    radioButtons[2].performClick();
                }
                // A lift inside the header is taken even when it hits no tab, so the rows under
                // the header never get it.
                handled = true;
            }
        }
        return handled ? true : super.onInterceptTouchEvent(ev);
    }

    private void initHeader() {
        // The list is passed only to supply layout params; the header isn't attached, which is why
        // it is measured and drawn by hand.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.ranking_header2, this, false);
        headerView.setClickable(true);
        headerView.bringToFront();
        RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.radiogroup);
        RadioButton button = (RadioButton) radioGroup.findViewById(radioIds[0]);
        // The group's tag starts as the first tab.
        radioGroup.setTag(button);
        int count = radioIds.length;
        for (int index = 0; index < count; ++index) {
            radioButtons[index] = (RadioButton) radioGroup.findViewById(radioIds[index]);
            radioButtons[index].setOnClickListener(new RadioTabClickListener(this, radioGroup, index));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is drawn after the rows, so it sits on top of them.
        drawChild(canvas, headerView, getDrawingTime());
    }

    @Override
    public void showHeader() {
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    @Override
    public void hideHeader() {
        headerView.layout(0, 0, 0, 0);
    }

    public void setOutsideFragment(RankFragment outsideFragment) {
        this.outsideFragment = outsideFragment;
    }

    /**
     *
     * @param i 标签在 radioIds 中的下标
     */
    public void selectTab(int i) {
        // i must be 0 to 2, and outsideFragment must already be set, or this throws.
        RadioButton tab = (RadioButton) headerView.findViewById(radioIds[i]);
        RadioGroup tabContainer = (RadioGroup) headerView.findViewById(R.id.radiogroup);
        outsideFragment.updateTabUi(tabContainer, tab);
    }
}
