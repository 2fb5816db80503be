package com.solmera.owl.modules.regedit;

import android.view.View;

import com.solmera.framework.net.handler.ApiRequestCallbackFactory;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.Md5Utils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.dialog.LoadingDialog;

class RegisterClickListener implements View.OnClickListener {
    final RegeditPhoneActivity activity;

    RegisterClickListener(RegeditPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (!activity.agreeCheckBox.isChecked()) {
            ToastUtils.show(activity.getApplicationContext(), R.string.agree_licence);
            return;
        }

        HttpRequest request = new HttpRequest(ApiUrls.getInstance().userSign);

        final String phone = activity.phoneEdit.getText().toString();
        request.addParam("oid", (Object) phone);
        final String passwordMD5 = Md5Utils.md5(AppPrefs.generateRandomId());
        request.addParam("passworld", (Object) passwordMD5);

        request.setResponseHandler(new ApiRequestCallbackFactory()
                .create(new LoadingDialog(activity, false)));
        request.setResponseHandler(new RegisterCallback(this, phone, passwordMD5));

        request.start(activity);
    }
}
