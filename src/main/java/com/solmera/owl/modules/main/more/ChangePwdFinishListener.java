/*
 * Click handler that leaves the change-password screen by finishing it, without submitting
 * anything.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

class ChangePwdFinishListener implements View.OnClickListener {

    final ChangePwdActivity activity;

    ChangePwdFinishListener(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
