/*
 * Click handler that closes the change-remark screen by finishing the activity, without sending
 * the edited remark.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

class ChangeRemarkFinishListener implements View.OnClickListener {
    final ChangeRemarkActivity activity;

    ChangeRemarkFinishListener(ChangeRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
