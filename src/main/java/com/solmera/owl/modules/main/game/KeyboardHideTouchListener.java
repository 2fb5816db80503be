/*
 * Hides the soft keyboard of the comment input on every touch the list dispatches to it, and
 * returns false for every event.
 */
package com.solmera.owl.modules.main.game;

import android.view.MotionEvent;

import com.solmera.framework.widget.pull2refresh.listener.OnDispatchTouchListener;

class KeyboardHideTouchListener implements OnDispatchTouchListener {
    final GameDetailAc activity;

    KeyboardHideTouchListener(GameDetailAc activity) {
        this.activity = activity;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        activity.inputManager.hideSoftInputFromWindow(activity.commentInput.getWindowToken(), 0);
        return false;
    }
}
