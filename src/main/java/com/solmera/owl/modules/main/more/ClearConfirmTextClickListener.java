/*
 * Click handler that empties its EditText on the change-password screen. Setting the text also
 * runs any TextWatcher attached to that field.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;
import android.widget.EditText;

class ClearConfirmTextClickListener implements View.OnClickListener {

    final ChangePwdActivity activity;
    final EditText editText;

    ClearConfirmTextClickListener(ChangePwdActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
