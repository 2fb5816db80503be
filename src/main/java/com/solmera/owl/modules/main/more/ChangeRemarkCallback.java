/*
 * Handles the reply to a friend remark change, which arrives already parsed as a BaseEntity. When
 * ok equals 1, it records the remark under the activity's userId in the Application-wide store,
 * shows a success toast and closes the screen. Other values do nothing.
 */
package com.solmera.owl.modules.main.more;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;

class ChangeRemarkCallback extends JsonCallback {
    final ChangeRemarkActivity activity;
    final String remark;

    ChangeRemarkCallback(ChangeRemarkActivity activity, String remark) {
        this.activity = activity;
        this.remark = remark;
    }

    @Override
    public void callback(Object obj) {
        applyResult((BaseEntity) obj);
    }

    public void applyResult(BaseEntity information) {
        if (information.ok == 1) {
            String remarkSuccess = activity.getResources().getString(R.string.friend_remark_success);
            ((Application) activity.getApplication()).setRemark(activity.userId, remark);
            ToastUtils.show(activity, R.string.friend_remark_success1);
            activity.finish();
        }
    }

    /**
     * Only passes to the base handler, so failures get the default JsonCallback behaviour.
     */
    @Override
    public void onHasAnyException(Throwable t) {
        super.onHasAnyException(t);
    }
}
