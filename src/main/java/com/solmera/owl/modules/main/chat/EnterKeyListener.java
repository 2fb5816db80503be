/*
 * Makes the Enter key in the chat input send the message, by calling ChatActivity.sendMessage with
 * the send button as the view.
 */
package com.solmera.owl.modules.main.chat;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
        final ChatActivity chatActivity;
        EnterKeyListener(ChatActivity activity) {
            this.chatActivity = activity;
        }
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                // Only key-down is acted on and consumed, so one press sends once. Key-up and all
                // other keys return false and go on to the view's default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    chatActivity.sendMessage(chatActivity.sendButton);
                    return true;
                }
            }
            return false;
        }
    }
