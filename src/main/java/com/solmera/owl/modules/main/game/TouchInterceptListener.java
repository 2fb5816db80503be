/*
 * Decides whether the pull-to-refresh list intercepts a touch. It records where each gesture
 * starts. On each move it returns false when GameDetailAc.isVerticalSwipe accepts the path from
 * that start; otherwise it returns the incoming isConsumed unchanged.
 */
package com.solmera.owl.modules.main.game;

import android.view.MotionEvent;

import com.solmera.framework.widget.pull2refresh.touch.OnInterceptTouchEventListener;

class TouchInterceptListener implements OnInterceptTouchEventListener {

    /**
     * The start point of the current gesture, saved on ACTION_DOWN and compared with each
     * ACTION_MOVE position.
     */
    private float downX;
    private float downY;
    final GameDetailAc activity;

    TouchInterceptListener(GameDetailAc activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, boolean isConsumed) {
        // 移动时由 activity 判断是否不再拦截
        boolean result = isConsumed;
        // Actions other than down and move, such as up, pass isConsumed through unchanged, and a
        // move that is not vertical never turns interception on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float upX = event.getX();
                float upY = event.getY();
                if (activity.isVerticalSwipe(downX, upX, downY, upY)) {
                    result = false;
                }
                break;
            }
        }
        return result;
    }
}
