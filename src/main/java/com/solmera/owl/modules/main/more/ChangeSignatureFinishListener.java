/*
 * Click handler that closes the change-signature screen by finishing the activity, without sending
 * the edited signature.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

class ChangeSignatureFinishListener implements View.OnClickListener {
    final ChangeSignatureActivity activity;

    ChangeSignatureFinishListener(ChangeSignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
