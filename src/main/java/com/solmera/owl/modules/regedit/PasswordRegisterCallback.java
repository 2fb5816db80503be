/*
 * Handles the reply to a registration request from RegeditEditorActivity. On ok 1 it stores the
 * returned user id, the phone and the password, reports installed apps when the id is nonzero, and
 * starts the resend countdown. On ok 3 it stores the phone and sends the user to LoginActivity.
 * The new CountdownTask is kept in the activity's sendTask so that later callbacks can cancel it.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;
import android.os.AsyncTask;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.login.LoginActivity;
import com.solmera.owl.util.AppListReporter;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordRegisterCallback extends JsonCallback {

    final RegeditEditorActivity activity;
    final String phone;
    final String password;

    PasswordRegisterCallback(RegeditEditorActivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void callback(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject json) {
        try {
            // Any other ok value does nothing, and a reply without "ok" only prints the
            // JSONException trace.
            int ok = json.getInt("ok");
            if (ok == 1) {
                // The id is stored even when it is 0; only the app report is skipped in that case.
                AppPrefs.setUserId(json.getInt("userID"), activity);
                if(json.getInt("userID") != 0){
                    AppListReporter.reportInstalledApps(activity.getApplicationContext());
                }
                AppPrefs.setOid(phone, activity);
                AppPrefs.setPassword(password, activity);
                ToastUtils.show(activity.getApplication(), R.string.send_success);

                // The task is assigned before it starts, so sendTask already refers to it by the
                // time it can be cancelled.
                activity.sendTask = new CountdownTask(activity);
                // On its own thread: the 60 s countdown must not hold the serial one the requests use.
                activity.sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else if (ok == 3) {
                Intent intent = new Intent(activity, LoginActivity.class);
                AppPrefs.setOid(phone, activity);
                // With CLEAR_TOP, if LoginActivity is already in the back stack, the activities
                // above it are closed instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
