/*
 * Handles the reply to a verification-code request. On ok 1 it stores the phone, shows a sent
 * toast, and starts a 60-second CountdownTask kept in the activity's sendTask. On ok 3 it stores
 * the phone and opens LoginActivity with CLEAR_TOP. Unlike PasswordRegisterCallback, it stores no
 * user id and no password.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;
import android.os.AsyncTask;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeCallback extends JsonCallback {

    final String phone;
    final RegeditEditorActivity activity;

    VerifyCodeCallback(RegeditEditorActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void callback(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject json) {
        try {
            // Other values, ok 2 included, are ignored.
            int ok = json.getInt("ok");
            if (ok == 1) {
                AppPrefs.setOid(phone, activity);
                ToastUtils.show(activity.getApplication(), R.string.send_success);

                // Kept on the activity so that BindPhoneCallback and SendCodeCallback2 can cancel
                // it.
                activity.sendTask = new CountdownTask(activity);
                // On its own thread: the 60 s countdown must not hold the serial one the requests use.
                activity.sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            } else if (ok == 3) {
                Intent intent = new Intent(activity, LoginActivity.class);
                AppPrefs.setOid(phone, activity);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The editor screen is not finished here; it stays below LoginActivity unless
                // CLEAR_TOP closes it.
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHasAnyException(Throwable error) {
        super.onHasAnyException(error);

        ToastUtils.show(activity.getApplication(), R.string.net_error);
    }
}
