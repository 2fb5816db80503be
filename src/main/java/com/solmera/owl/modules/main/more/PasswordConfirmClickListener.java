/*
 * Confirm button handler for the set-password dialog on the system config screen. Only when the
 * password is not empty and equals the confirmation does it send the request, refresh the password
 * view and dismiss the dialog. Otherwise it shows a mismatch toast and keeps the dialog open.
 */
package com.solmera.owl.modules.main.more;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;

class PasswordConfirmClickListener implements View.OnClickListener {
    final MoreSystemConfigActivity activity;
    final EditText passwordInput;
    final EditText confirmInput;
    final Dialog dialog;

    PasswordConfirmClickListener(MoreSystemConfigActivity activity, EditText passwordInput, EditText confirmInput, Dialog dialog) {
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String password = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();
        // For example, "abc" with "abd" fails, and two empty fields also fail; both cases show
        // pwd_not_same.
        if (!password.equals("") && password.equals(confirm)) {
            activity.sendSetPasswordReq(password);
            activity.refreshPasswordView();
            dialog.dismiss();
        } else {
            ToastUtils.show(activity, R.string.pwd_not_same);
        }
    }
}
