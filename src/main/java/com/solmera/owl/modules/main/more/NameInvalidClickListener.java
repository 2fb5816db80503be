/*
 * Click handler on the personal config screen that only shows the more_change_name_invalid toast
 * and opens no editor.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;

class NameInvalidClickListener implements View.OnClickListener {
    final MorePersonalConfigActivity activity;

    NameInvalidClickListener(MorePersonalConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.show(activity.getApplication(), R.string.more_change_name_invalid);
    }
}
