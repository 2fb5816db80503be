/*
 * Click handler that empties the given password field. Any watcher on that field then runs with
 * empty text, so length-based button state updates.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;
import android.widget.EditText;

class ClearPwdTextClickListener implements View.OnClickListener {

    final ChangePwdActivity activity;
    final EditText editText;

    ClearPwdTextClickListener(ChangePwdActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
