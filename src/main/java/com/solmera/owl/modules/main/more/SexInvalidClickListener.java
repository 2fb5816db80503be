/*
 * Click handler on the personal config screen that only shows the more_change_sex_invalid toast
 * and opens no picker.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;

class SexInvalidClickListener implements View.OnClickListener {

    final MorePersonalConfigActivity activity;

    SexInvalidClickListener(MorePersonalConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.show(activity.getApplication(), R.string.more_change_sex_invalid);
    }
}
