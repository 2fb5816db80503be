/*
 * Click handler that closes the system config screen by finishing the activity it was built with.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

class SystemConfigFinishListener implements View.OnClickListener {
    final MoreSystemConfigActivity activity;

    SystemConfigFinishListener(MoreSystemConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
