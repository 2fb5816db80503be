/*
 * Accepts a server reply and does nothing with it. The ChatActivity it holds is never read.
 */
package com.solmera.owl.modules.main.chat;

import com.solmera.framework.http.callback.JsonCallback;

class EmptyCallback extends JsonCallback {
        final ChatActivity chatActivity;

        EmptyCallback(ChatActivity activity) {
            super();
            this.chatActivity = activity;
        }

        @Override
        public void callback(Object obj) {

        }
    }
