/*
 * Checks the licence box and the phone field of RegeditEditorActivity, then posts a bind request
 * with the phone, the typed auth code, the stored user id and serialized common parameters. The
 * reply goes to a BindPhoneCallback that holds this listener and the phone, so the callback can
 * reach the same activity.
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
 * 提交手机绑定请求；请求成功后取消倒计时并返回手机号；
 */
class BindPhoneClickListener implements View.OnClickListener {

    final RegeditEditorActivity activity;

    BindPhoneClickListener(RegeditEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.agreeCheckBox.isChecked()) {
            ToastUtils.show(activity.getApplicationContext(), R.string.agree_licence);
            return;
        }

        final String phone = activity.phoneEdit.getText().toString();

        // Only emptiness and length are checked: exactly 11 characters passes, while 10 or 12
        // shows a toast and sends nothing.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.show(activity.getApplicationContext(), R.string.input_right_phone);
            return;
        }

        HttpRequest req = new HttpRequest();
        req.setUrl(ApiUrls.getInstance().userBind);
        req.addParam("type", (Object) "oid");
        req.addParam("id", (Object) phone);
        // The Editable itself is passed here, not a String as for the phone.
        req.addParam("auth", activity.authCodeEdit.getText());
        req.addParam("userID", AppPrefs.getUserId(activity));

        // 添加公共参数
        req.addParam("fprar", (Object) new Gson().toJson(CommonParams.buildParams(activity)));

        req.setResponseHandler(new BindPhoneCallback(this, phone));

        req.start(activity);
    }
}
