/*
 * Handles the reply to a string setting saved from the system config screen. When ok equals 1, it
 * stores the value given at construction through AppPrefs.setPassword and shows a success toast.
 * The screen stays open, unlike in the change-password flow.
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
 * 保存系统配置的 string 类型
 */
class SystemConfigStringCallback extends JsonCallback {

    final MoreSystemConfigActivity activity;
    final String value;

    SystemConfigStringCallback(MoreSystemConfigActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void callback(Object obj) {
        handleResponse((JSONObject) obj);
    }

    public void handleResponse(JSONObject json) {
        try {
            if (json.getInt("ok") == 1) {
                AppPrefs.setPassword(value, activity);
                ToastUtils.show(activity.getApplication(),
                        R.string.edit_success);
            }
        } catch (JSONException e) {
            // A reply without an integer ok field is only logged, so nothing is saved and no toast
            // appears.
            e.printStackTrace();
        }
    }
}
