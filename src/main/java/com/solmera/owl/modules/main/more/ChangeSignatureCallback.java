/*
 * Handles the reply to a signature change. When the JSON ok field equals 1, it saves the signature
 * given at construction to preferences, shows a success toast and closes the screen.
 */
package com.solmera.owl.modules.main.more;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeSignatureCallback extends JsonCallback {
    final ChangeSignatureActivity activity;
    final String signature;

    ChangeSignatureCallback(ChangeSignatureActivity activity, String signature) {
        this.activity = activity;
        this.signature = signature;
    }

    @Override
    public void callback(Object obj) {
        handleResponse((JSONObject) obj);
    }

    public void handleResponse(JSONObject json) {
        try {
            // No broadcast is sent here, unlike the name change. Any other ok value leaves the
            // screen open, and a JSONException is only logged.
            if (json.getInt("ok") == 1) {
                AppPrefs.setSign(signature, activity);

                ToastUtils.show(activity.getApplication(),
                        R.string.edit_success);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
