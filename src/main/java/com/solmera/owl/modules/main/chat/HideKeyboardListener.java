/*
 * Hides the soft keyboard whenever a touch is dispatched through the refreshable list, using the
 * chat input's window token.
 */
package com.solmera.owl.modules.main.chat;

import android.view.MotionEvent;

import com.solmera.framework.widget.pull2refresh.listener.OnDispatchTouchListener;

class HideKeyboardListener implements OnDispatchTouchListener {
        final ChatActivity chatActivity;
        HideKeyboardListener(ChatActivity activity) {
            this.chatActivity = activity;
        }
        @Override
        public boolean dispatchTouchEvent(MotionEvent motionEvent) {
            chatActivity.inputMethodManager
                    .hideSoftInputFromWindow(
                            chatActivity.inputEdit
                                    .getWindowToken(), 0);
            // Returns false, so the touch is not reported as handled here.
            return false;
        }
    }
