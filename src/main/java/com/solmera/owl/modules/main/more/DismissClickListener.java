/*
 * Dialog button handler on the system config screen that closes its AlertDialog and does nothing
 * else; no request or state change follows.
 */
package com.solmera.owl.modules.main.more;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MoreSystemConfigActivity activity;
    final AlertDialog dialog;

    DismissClickListener(MoreSystemConfigActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
