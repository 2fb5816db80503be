/*
 * Submits the remark change on an Enter key event by calling sendChangeNameReq with null,
 * returning true to mark it handled.
 */
package com.solmera.owl.modules.main.more;

import android.view.KeyEvent;
import android.widget.TextView;

class RemarkEditorActionListener implements TextView.OnEditorActionListener {
    final ChangeRemarkActivity activity;

    RemarkEditorActionListener(ChangeRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Editor actions that arrive with a null event return false and fall through to the
        // default handling.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            activity.sendChangeNameReq(null);
            return true;
        }
        return false;
    }
}
