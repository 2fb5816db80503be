/*
 * Handles the reply to submitting the verification code. On ok 1 it stops the resend countdown,
 * saves the returned token, and replaces the editor screen with the nickname screen marked from
 * "phone". On ok 2 it asks the activity to show the invalid-code dialog. A network failure shows a
 * toast and leaves the screen as it is.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallback2 extends JsonCallback {

    final SendCodeClickListener listener;

    SendCodeCallback2(SendCodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void callback(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject json) {
        try {
            int ok = json.getInt("ok");
            if (ok == 1) {
                if (listener.activity.sendTask != null) {
                    // cancel(true) interrupts the countdown's sleep, so the background loop ends
                    // early.
                    listener.activity.sendTask.cancel(true);
                }

                // 保存token
                AppPrefs.setToken(json.getString("token"), listener.activity);

                // 设置昵称和性别界面；
                Intent intent = new Intent(listener.activity, RegeditEditorNicknameActivity.class);
                intent.putExtra("from", "phone");
                listener.activity.startActivity(intent);
                // Finishing removes the editor from the back stack, so Back from the nickname
                // screen does not return to code entry.
                listener.activity.finish();

            } else if (ok == 2) {
                listener.activity.showInvalidCodeDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHasAnyException(Throwable error) {
        super.onHasAnyException(error);
        ToastUtils.show(listener.activity.getApplication(), R.string.net_error);
    }
}
