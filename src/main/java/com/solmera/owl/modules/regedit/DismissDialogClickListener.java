/*
 * Click listener that dismisses the AlertDialog it was given when it was constructed.
 */
package com.solmera.owl.modules.regedit;

import android.app.AlertDialog;
import android.view.View;

/**
 * 关闭提示对话框；
 */
class DismissDialogClickListener implements View.OnClickListener {
    final RegeditEditorActivity activity;
    final AlertDialog dialog;

    DismissDialogClickListener(RegeditEditorActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
