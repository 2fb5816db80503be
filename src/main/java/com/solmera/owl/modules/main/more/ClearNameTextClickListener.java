/*
 * Click handler that empties the name field on the change-name screen. Clearing it makes the
 * field's TextWatchers run again with length 0.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;
import android.widget.EditText;

class ClearNameTextClickListener implements View.OnClickListener {

    final ChangeNameActivity activity;
    final EditText editText;

    ClearNameTextClickListener(ChangeNameActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
