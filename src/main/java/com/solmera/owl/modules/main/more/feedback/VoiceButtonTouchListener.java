/*
 * Drives press-and-hold recording on the voice button, changing its label and showing the
 * recording popup while it is held.
 */
package com.solmera.owl.modules.main.more.feedback;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.solmera.owl.R;

class VoiceButtonTouchListener implements View.OnTouchListener
{
    final FeedbackActivity activity;

    VoiceButtonTouchListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Press-and-hold recording: down starts recording, up or cancel stops it. The result then arrives
        // through RecordEventListener.
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            v.setPressed(true);
            activity.voiceButton.setText(R.string.up2send);
            // The popup is closed again here on release and also by RecordEventListener when
            // recording finishes.
            activity.recordPopup.showAtLocation(activity.contentLayout, Gravity.CENTER, 0, 0);
            activity.startRecording();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            v.setPressed(false);
            activity.voiceButton.setText(R.string.enter2voice);
            activity.recordPopup.dismiss();
            // Uses the recorder that startRecording created on the preceding down event.
            activity.recorder.stopRecording();
            break;
        default:
            break;
        }
        // Consuming every event keeps the button receiving the up or cancel event that ends
        // recording.
        return true;
    }
}
