/*
 * Watches the remark input. It passes each new length to the activity's updateRightButton and
 * shows hintView only while the field holds text.
 */
package com.solmera.owl.modules.main.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ChangeRemarkWatcher implements TextWatcher {

    final ChangeRemarkActivity activity;
    final View hintView;

    ChangeRemarkWatcher(ChangeRemarkActivity activity, View hintView) {
        this.activity = activity;
        this.hintView = hintView;
    }

    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        activity.updateRightButton(s.length());
        // For example, deleting the last character gives length 0, so updateRightButton receives 0
        // and the hint becomes INVISIBLE while still keeping its layout space.
        if (s.length() > 0) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.INVISIBLE);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
