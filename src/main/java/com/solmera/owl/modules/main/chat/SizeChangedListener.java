/*
 * Forwards size changes of the list to ChatActivity's handler. Each change becomes a message with
 * the new height in arg1 and the old height in arg2; the widths are dropped.
 */
package com.solmera.owl.modules.main.chat;

import com.solmera.framework.widget.pull2refresh.listener.OnSizeChangedListener;

class SizeChangedListener implements OnSizeChangedListener {
        final ChatActivity chatActivity;
        SizeChangedListener(ChatActivity activity) {
            this.chatActivity = activity;
        }
        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            android.os.Message msg = new android.os.Message();
            msg.arg1 = h;
            msg.arg2 = oldh;
            chatActivity.handler.sendMessage(msg);
        }
    }
