/*
 * Click handler that closes the change-name screen by finishing the activity, without sending any
 * request.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

class ChangeNameFinishListener implements View.OnClickListener {

    final ChangeNameActivity activity;

    ChangeNameFinishListener(ChangeNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
