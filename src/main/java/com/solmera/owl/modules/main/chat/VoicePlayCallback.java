/*
 * Refreshes the chat list's adapter at every voice playback state: downloading, playing, finished
 * or error. An error also shows a file-not-found toast.
 */
package com.solmera.owl.modules.main.chat;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.audio.PlayListener;

class VoicePlayCallback implements PlayListener {
        final ChatActivity chatActivity;
        VoicePlayCallback(ChatActivity activity) {
            this.chatActivity = activity;
        }
        @Override
        public void onFinished() {
            chatActivity.adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlaying() {
            chatActivity.adapter.notifyDataSetChanged();
        }

        @Override
        public void onError() {
            ToastUtils.show(chatActivity.getApplicationContext(), R.string.file_not_found_out);
            chatActivity.adapter.notifyDataSetChanged();
        }

        @Override
        public void onDownloading() {
            chatActivity.adapter.notifyDataSetChanged();
        }
    }
