/*
 * Keeps the signature counter label in step with the input. Length is measured as the
 * TextLengthUtil byte length divided by two, against a limit of 32. On each change it also passes
 * the character count to the activity's right button. The counter turns red at exactly 32 and gray
 * otherwise.
 */
package com.solmera.owl.modules.main.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.util.TextLengthUtil;

class SignatureCounterWatcher implements TextWatcher {

    final ChangeSignatureActivity activity;
    final TextView counterView;
    final EditText editText;


    SignatureCounterWatcher(ChangeSignatureActivity activity, TextView counterView, EditText editText) {
        this.activity = activity;
        this.counterView = counterView;
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Integer division rounds down, so a byte length of 63 shows 31/32.
        int txtS = TextLengthUtil.getByteLength(s.toString()) / 2;
        counterView.setText(txtS + "/32");
        activity.updateRightButton(s.length());
        if (txtS == 32) {
            counterView.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            counterView.setTextColor(activity.getResources().getColor(R.color.gray3));
        }
    }

    public void afterTextChanged(Editable s) {
        // Recomputes from the EditText after the edit has been applied, so the label matches the
        // final text.
        int n = TextLengthUtil.getByteLength(editText.getText().toString()) / 2;
        counterView.setText(n + "/32");
    }
}
