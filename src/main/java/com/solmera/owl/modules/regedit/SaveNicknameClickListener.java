/*
 * Checks the nickname and the sex radio choice on RegeditEditorNicknameActivity, then posts them
 * with the stored user id and hands the reply to SaveNicknameCallback. The request is built before
 * the sex checks but started only after both pass, so an unselected sex sends nothing.
 */
package com.solmera.owl.modules.regedit;

import android.view.View;
import android.widget.RadioGroup;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

/**
 * 设置昵称和性别
 */
class SaveNicknameClickListener implements View.OnClickListener {
    final RegeditEditorNicknameActivity activity;

    SaveNicknameClickListener(RegeditEditorNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 设置昵称
        String nickName = activity.nicknameEdit.getText().toString();
        // Editable.toString() does not return null, so only the length check matters here; a name
        // of spaces only passes.
        if (nickName == null || nickName.length() == 0) {
            ToastUtils.show(activity.getApplication(), R.string.please_enter_name);
            return;
        }

        HttpRequest req = new HttpRequest();
        req.setUrl(ApiUrls.getInstance().setUserInfo);
        // The Editable is read again here, rather than reusing the checked nickName string.
        req.addParam("nickname", activity.nicknameEdit.getText());
        req.addParam("userID", AppPrefs.getUserId(activity));

        RadioGroup radioGroup = (RadioGroup) activity.findViewById(R.id.select_sex_rb);
        int radioButtonId = radioGroup.getCheckedRadioButtonId();
        // RadioGroup returns -1 when no button is checked.
        if (radioButtonId == -1) {
            ToastUtils.show(activity.getApplication(), R.string.select_sex);
            return;
        }

        View radioButton = radioGroup.findViewById(radioButtonId);
        if (radioButton == null) {
            ToastUtils.show(activity.getApplication(), R.string.select_sex);
            return;
        }

        // Each radio button needs a numeric String tag; for example "1" becomes sex 1, and a
        // missing or non-numeric tag throws.
        int sex = Integer.valueOf((String) radioButton.getTag());
        req.addParam("sex", sex);

        req.setResponseHandler(new SaveNicknameCallback(this));
        req.start(activity);
    }
}
