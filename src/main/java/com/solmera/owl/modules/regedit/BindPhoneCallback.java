/*
 * Handles the server reply to a phone-binding request sent by BindPhoneClickListener. On success
 * it stops the resend countdown, records the binding, and returns the bound phone number to the
 * caller as the activity result. The activity is reached through the listener's field, so both
 * objects work on one RegeditEditorActivity.
 */
package com.solmera.owl.modules.regedit;

import android.app.Activity;
import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机结果回调
 */
class BindPhoneCallback extends JsonCallback {
    final BindPhoneClickListener outer;
    /**
     * The submitted number, kept so it can be returned under the "oid" extra.
     */
    final String phone;

    BindPhoneCallback(BindPhoneClickListener outer, String phone) {
        this.outer = outer;
        this.phone = phone;
    }

    @Override
    public void callback(Object response) {
        // The framework hands over an Object, and this cast assumes a JSONObject, so any other
        // type throws ClassCastException here.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject json) {
        try {
            final int ok = json.getInt("ok");
            if (ok == 1) {
                // The countdown may never have been started, so null is checked before cancelling.
                if (outer.activity.sendTask != null) {
                    outer.activity.sendTask.cancel(true);
                }
                ToastUtils.show(outer.activity.getApplication(), R.string.bind_success);
                AppPrefs.setBindOid(outer.activity, true);

                // The caller finds the phone under "oid"; setResult has to come before finish()
                // for the result to be delivered.
                Intent data = new Intent();
                data.putExtra("oid", phone);
                outer.activity.setResult(Activity.RESULT_OK, data);
                outer.activity.finish();
            } else if (ok == 2) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHasAnyException(Throwable error) {
        super.onHasAnyException(error);
        ToastUtils.show(outer.activity.getApplication(), R.string.net_error);
    }
}
