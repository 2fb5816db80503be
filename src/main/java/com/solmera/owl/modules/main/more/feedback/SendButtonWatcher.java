/*
 * Keeps the send button enabled and styled only while the input field holds any text.
 */
package com.solmera.owl.modules.main.more.feedback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.solmera.owl.R;

class SendButtonWatcher implements TextWatcher
{
    final FeedbackActivity activity;

    SendButtonWatcher(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        View sendButton = activity.sendButton;
        // Whitespace counts as text here, and sendMessage trims and rejects it. Clearing the field
        // after a successful send also lands here and disables the button again.
        if (s.length() == 0)
        {
            sendButton.setBackgroundResource(R.drawable.gamedetail_commit_off);
            sendButton.setEnabled(false);
        }
        else
        {
            sendButton.setBackgroundResource(R.drawable.new_button_press2);
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
