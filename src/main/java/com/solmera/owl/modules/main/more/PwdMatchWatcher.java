/*
 * Watches one input and enables the activity's send button only while that input is not empty and
 * equal to the text in editText.
 */
package com.solmera.owl.modules.main.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class PwdMatchWatcher implements TextWatcher {

    final ChangePwdActivity activity;
    final EditText editText;

    PwdMatchWatcher(ChangePwdActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String pwd = editText.getText().toString();

        // For example, with "abc" in editText, typing "ab" gives false and typing "abc" gives
        // true.
        boolean enable = s.length() > 0 && s.toString().equals(pwd);
        activity.updateSendButton(enable);
    }

    public void afterTextChanged(Editable s) {
    }
}
