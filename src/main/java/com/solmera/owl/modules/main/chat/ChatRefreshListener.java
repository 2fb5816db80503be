/*
 * Forwards each pull-to-refresh event to the chat screen, passing the refresh mode unchanged to
 * ChatActivity.loadMessages, which does the loading.
 */
package com.solmera.owl.modules.main.chat;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

class ChatRefreshListener extends PullRefreshListener {
        final ChatActivity chatActivity;
        ChatRefreshListener(ChatActivity activity) {
            this.chatActivity = activity;
        }
        @Override
        public void onRefresh(int mode) {
            chatActivity.loadMessages(mode);
        }
    }
