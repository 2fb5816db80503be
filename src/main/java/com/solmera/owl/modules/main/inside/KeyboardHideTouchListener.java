/*
 * Closes the fragment's comment input on the first touch-down that arrives while it is shown, and
 * returns true only in that case.
 */
package com.solmera.owl.modules.main.inside;

import android.view.MotionEvent;

class KeyboardHideTouchListener implements com.solmera.framework.widget.pull2refresh.listener.OnDispatchTouchListener {
    final InsideFragment fragment;

    KeyboardHideTouchListener(InsideFragment insideFragment) {
        fragment = insideFragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean flag = false;
        // Only ACTION_DOWN is checked, so one gesture closes the box once; the moves and ups that
        // follow return false.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && fragment.commentShown) {
            fragment.commentEdit.setHint("");
            fragment.inputMethodManager.hideSoftInputFromWindow(fragment.commentEdit.getWindowToken(), 0);
            // The branch requires commentShown to be true, so this toggle always leaves it false.
            fragment.commentShown = !fragment.commentShown;
            flag = true;
        }
        return flag;
    }
}
