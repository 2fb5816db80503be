/*
 * A ViewPager that, once it takes a gesture, stops its parent from taking that gesture away.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UninterceptableViewPager extends ViewPager {
    public UninterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = super.onInterceptTouchEvent(ev);
        if (handled) {
            // Once the pager claims the gesture, the parent chain stops intercepting for the rest
            // of that gesture, so an outer scroll view can't take the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }
}
