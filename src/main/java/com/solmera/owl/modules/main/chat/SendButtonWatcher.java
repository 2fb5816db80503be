/*
 * Keeps the send button in step with the input text. Empty text shows the off background and
 * disables the button; any other text shows the pressed style and enables it.
 */
package com.solmera.owl.modules.main.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.solmera.owl.R;

class SendButtonWatcher implements TextWatcher {
        final ChatActivity chatActivity;
        SendButtonWatcher(ChatActivity activity) {
            this.chatActivity = activity;
        }
        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            View button = chatActivity.sendButton;
            // Only the length is checked, so a lone space counts as text and enables sending.
            if (cs.length() == 0) {
                button.setBackgroundResource(R.drawable.gamedetail_commit_off);
                button.setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.new_button_press2);
                button.setEnabled(true);
            }
        }

        /**
         * The before-change and after-change hooks do nothing; all the work is in onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence cs, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
