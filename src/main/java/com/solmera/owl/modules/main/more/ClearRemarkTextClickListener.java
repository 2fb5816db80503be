/*
 * Click handler that empties the remark field. A ChangeRemarkWatcher on the field would then see
 * length 0 and hide its hint.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;
import android.widget.EditText;

class ClearRemarkTextClickListener implements View.OnClickListener {
    final ChangeRemarkActivity activity;
    final EditText editText;

    ClearRemarkTextClickListener(ChangeRemarkActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
