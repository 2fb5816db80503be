/*
 * Sends the typed feedback when the Enter key goes down in the input field, through the same
 * sendMessage path the send button uses.
 */
package com.solmera.owl.modules.main.more.feedback;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener
{
    final FeedbackActivity activity;

    EnterKeyListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Acting only on ACTION_DOWN sends once per press; other keys return false and reach the
        // EditText as usual.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            activity.sendMessage(activity.sendButton);
            handled = true;
        }
        return handled;
    }
}
