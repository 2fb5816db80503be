/*
 * Submits the name change when the keyboard delivers an Enter key event, returning true to mark
 * the action as handled.
 */
package com.solmera.owl.modules.main.more;

import android.view.KeyEvent;
import android.widget.TextView;

class NameEditorActionListener implements TextView.OnEditorActionListener {

    final ChangeNameActivity activity;

    NameEditorActionListener(ChangeNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Editor actions that arrive with a null event return false, so the default editor
        // handling applies.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            activity.sendChangeNameReq();
            return true;
        }
        return false;
    }
}
