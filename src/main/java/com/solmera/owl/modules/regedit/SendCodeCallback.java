/*
 * Handles the server's reply to a password-recovery code request. When "ok" equals 1, it stores
 * the number as the oid and opens the code-entry screen with the number in the "oid" extra. Any
 * other value, or a JSON error, does nothing visible.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;

import com.solmera.owl.AppPrefs;
import com.solmera.framework.http.callback.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallback extends JsonCallback {

    final ForgetPasswordActivity activity;
    final String phone;

    SendCodeCallback(ForgetPasswordActivity activity, String phone) {
        super();
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void callback(Object object) {
        handleSendCodeResponse((JSONObject) object);
    }

    public void handleSendCodeResponse(JSONObject result) {
        try {
            int ok = result.getInt("ok");
            if (ok == 1) {
                // Storing the number as the oid makes the recovery screen pre-fill it on the next
                // visit.
                AppPrefs.setOid(phone, activity);
                Intent intent = new Intent(activity, ForgetPasswordEnterCodeActivity.class);
                intent.putExtra("oid", phone);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
