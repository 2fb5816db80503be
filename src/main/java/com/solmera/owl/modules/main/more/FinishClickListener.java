/*
 * Click handler that closes the personal config screen by finishing the activity it was created
 * with.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final MorePersonalConfigActivity activity;

    FinishClickListener(MorePersonalConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
