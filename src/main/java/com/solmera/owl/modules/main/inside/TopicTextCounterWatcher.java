/*
 * Keeps the cursor of the publish text box at the end and updates a counter that shows the text
 * length against maxCount, turning it red when the limit is passed.
 */
package com.solmera.owl.modules.main.inside;

import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.owl.util.TextLengthUtil;

class TopicTextCounterWatcher implements TextWatcher {

    final PublishTopicActivity activity;
    final EditText editText;
    final int maxCount;
    final TextView counterView;

    TopicTextCounterWatcher(PublishTopicActivity activity, EditText editText, int maxCount, TextView counterView) {
        this.activity = activity;
        this.editText = editText;
        this.maxCount = maxCount;
        this.counterView = counterView;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            // Each change moves the cursor to the end of the text, so typing continues there.
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The count is half of getByteLength. With maxCount 140, a byte length of 300 gives 150,
        // so the counter turns red and reads 150/140; 280 gives 140, and the counter stays grey.
        int textCount = TextLengthUtil.getByteLength(editText.getText().toString()) / 2;
        if (textCount > maxCount) {
            counterView.setTextColor(Color.RED);
        } else {
            counterView.setTextColor(Color.parseColor("#a2a2a2"));
        }
        counterView.setText(TextLengthUtil.getByteLength(editText.getText().toString()) / 2 + "/" + maxCount);
    }
}
