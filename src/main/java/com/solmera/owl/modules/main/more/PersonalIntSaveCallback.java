/*
 * Handles the reply to saving the user's sex setting, which is carried as an int from
 * construction. When ok equals 1, it stores the value, shows a success toast, updates the
 * activity's sex display and locks further sex changes.
 */
package com.solmera.owl.modules.main.more;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 保存个人配置的 sex
 */
class PersonalIntSaveCallback extends JsonCallback {

    final MorePersonalConfigActivity activity;
    final int settingType;

    PersonalIntSaveCallback(MorePersonalConfigActivity activity, int settingType) {
        this.activity = activity;
        this.settingType = settingType;
    }

    @Override
    public void callback(Object obj) {
        handleResponse((JSONObject) obj);
    }

    public void handleResponse(JSONObject json) {
        try {
            if (json.getInt("ok") == 1) {
                AppPrefs.setSex(settingType, activity);
                ToastUtils.show(activity.getApplication(),
                        R.string.edit_success);
                activity.updateSex(settingType);
                // This is the same lock that PersonalConfigEntityCallback applies when the server
                // reports sexChange as 1, so both paths leave the setting locked.
                activity.lockSexChange();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
