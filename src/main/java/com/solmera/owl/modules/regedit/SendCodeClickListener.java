/*
 * On RegeditEditorActivity, checks the licence box and that the phone has 11 characters, then
 * posts the typed code with the stored user id and common parameters to the auth endpoint.
 * SendCodeCallback2 handles the reply. The phone is validated here but is not added to the
 * request.
 */
package com.solmera.owl.modules.regedit;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.sdk.datareport.CommonParams;

/**
 * 提交验证码后进入下一个注册页面；
 */
class SendCodeClickListener implements View.OnClickListener {
    final RegeditEditorActivity activity;

    SendCodeClickListener(RegeditEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.agreeCheckBox.isChecked()) {
            ToastUtils.show(activity.getApplicationContext(), R.string.agree_licence);
            return;
        }

        final String phone = activity.phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.show(activity.getApplicationContext(), R.string.input_right_phone);
            return;
        }

        HttpRequest request = new HttpRequest();
        request.setUrl(ApiUrls.getInstance().userAuth);
        // The Editable is sent as it is; an empty code is not blocked here.
        request.addParam("auth", activity.authCodeEdit.getText());
        request.addParam("userID", AppPrefs.getUserId(activity));

        // 添加公共参数
        request.addParam("fprar", (Object) new Gson().toJson(CommonParams.buildParams(activity)));

        request.setResponseHandler(new SendCodeCallback2(this));
        request.start(activity);
    }
}
