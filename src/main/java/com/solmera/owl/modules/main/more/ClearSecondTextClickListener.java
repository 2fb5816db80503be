/*
 * Click handler on the system config screen that empties the given text field. Watchers attached
 * to the field are notified of the change.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;
import android.widget.EditText;

class ClearSecondTextClickListener implements View.OnClickListener {
    final MoreSystemConfigActivity activity;
    final EditText textField;

    ClearSecondTextClickListener(MoreSystemConfigActivity activity, EditText textField) {
        this.activity = activity;
        this.textField = textField;
    }

    @Override
    public void onClick(View v) {
        textField.setText("");
    }
}
