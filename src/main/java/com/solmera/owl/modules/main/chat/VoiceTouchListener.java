/*
 * Implements hold-to-talk. Pressing the voice button changes the hint, shows the recording popup
 * centred over the content layout and starts recording. Lifting the finger or a cancelled gesture
 * restores the hint, closes the popup and stops the recorder.
 */
package com.solmera.owl.modules.main.chat;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.solmera.owl.R;

class VoiceTouchListener implements View.OnTouchListener {
        final ChatActivity chatActivity;
        VoiceTouchListener(ChatActivity activity) {
            this.chatActivity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setPressed(true);
                    chatActivity.voiceEnterText.setText(R.string.up2send);
                    chatActivity.recordPopup.showAtLocation(chatActivity.contentLayout, Gravity.CENTER, 0, 0);
                    chatActivity.startRecording();
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL is handled like UP, so a gesture taken over by a parent view still stops
                // the recording.
                case MotionEvent.ACTION_CANCEL:
                    view.setPressed(false);
                    chatActivity.voiceEnterText.setText(R.string.enter2voice);
                    chatActivity.recordPopup.dismiss();
                    chatActivity.recorder.stopRecording();
                    break;
            }
            // Returning true claims the whole gesture, so this listener receives the UP or CANCEL
            // that follows the DOWN.
            return true;
        }
    }
