/*
 * Sorts gestures for RankHeaderListView, whose detector result decides whether a gesture is marked
 * consumed. A scroll whose vertical step is at most 10 pixels, or a fling whose vertical speed is
 * at most 1000, returns true. The list then stops intercepting and swallows the rest of the
 * gesture. Larger vertical motion returns false, so ordinary list scrolling goes on.
 */
package com.solmera.owl.modules.main.outside;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.solmera.framework.util.LogUtil;

class HeaderGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final RankHeaderListView header;
    HeaderGestureListener(RankHeaderListView header){
        super();
        this.header = header;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY)
    {
        // distanceY is the step since the previous scroll callback, so a 12-pixel vertical step
        // returns false while an 8-pixel one returns true.
        if (Math.abs(distanceY) > 10){
            return false;
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY)
    {
        LogUtil.debug("onInterceptTouchEvent" + Math.abs(velocityX) + "    " + velocityY);

        if (Math.abs(velocityY) > 1000){
            return false;
        }
        return true;
    }
}
