/*
 * Click handler that passes a tap to submitNewPwd on the change-password activity and holds no
 * logic of its own.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

class ChangePwdSubmitListener implements View.OnClickListener {

    final ChangePwdActivity activity;

    ChangePwdSubmitListener(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitNewPwd();
    }
}
