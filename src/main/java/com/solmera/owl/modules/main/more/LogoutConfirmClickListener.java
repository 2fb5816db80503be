/*
 * Confirm button handler for the logout dialog. It dismisses the dialog before running the static
 * MoreSystemConfigActivity.logout on the activity, so the dialog is already closed whatever logout
 * does next.
 */
package com.solmera.owl.modules.main.more;

import android.app.AlertDialog;
import android.view.View;

class LogoutConfirmClickListener implements View.OnClickListener {
    final MoreSystemConfigActivity activity;
    final AlertDialog dialog;

    LogoutConfirmClickListener(MoreSystemConfigActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        MoreSystemConfigActivity.logout(activity);
    }
}
