/*
 * Hides the soft keyboard whenever the message list receives a touch.
 */
package com.solmera.owl.modules.main.more.feedback;

import android.view.MotionEvent;

import com.solmera.framework.widget.pull2refresh.listener.OnDispatchTouchListener;

class HideKeyboardTouchListener implements OnDispatchTouchListener
{
    final FeedbackActivity activity;

    HideKeyboardTouchListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e)
    {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
        // Returning false lets the list still handle the touch, so scrolling and pulling keep
        // working.
        return false;
    }
}
