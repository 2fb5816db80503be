/*
 * Dialog button handler that asks the personal config activity to run cameraForHead and then
 * dismisses the dialog holding the button.
 */
package com.solmera.owl.modules.main.more;

import android.app.AlertDialog;
import android.view.View;

class CameraHeadClickListener implements View.OnClickListener {
    final MorePersonalConfigActivity activity;
    final AlertDialog dialog;

    CameraHeadClickListener(MorePersonalConfigActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.cameraForHead();
        dialog.dismiss();
    }
}
