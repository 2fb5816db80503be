/*
 * On click, jumps the chat list to its first row by selecting position 0 of the ListView inside
 * the pull-to-refresh view.
 */
package com.solmera.owl.modules.main.chat;

import android.view.View;
import android.widget.ListView;

class ScrollToTopListener implements View.OnClickListener {
        final ChatActivity chatActivity;
        ScrollToTopListener(ChatActivity activity) {
            this.chatActivity = activity;
        }
        @Override
        public void onClick(View view) {
            ((ListView) chatActivity.listView.getRefreshableView()).setSelection(0);
        }
    }
