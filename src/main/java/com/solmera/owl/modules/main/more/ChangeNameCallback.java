/*
 * Handles the server reply to a nickname change. The new name is held from construction. Only when
 * the reply's ok field equals 1 is it saved to preferences, a success toast shown, a change-name
 * broadcast sent for receivers elsewhere in the app, and the screen closed.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeNameCallback extends JsonCallback {

    final ChangeNameActivity activity;
    final String name;

    ChangeNameCallback(ChangeNameActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void callback(Object obj) {
        handleResponse((JSONObject) obj);
    }

    public void handleResponse(JSONObject json) {
        try {
            // Any other ok value leaves the screen open with nothing saved. A missing or
            // non-integer ok field throws JSONException, which is only logged.
            if (json.getInt("ok") == 1) {
                AppPrefs.setNickname(name, activity);

                ToastUtils.show(activity.getApplication(),
                        R.string.edit_success);

                //发送更改名字的广播
                Intent intent = new Intent();
                intent.setAction("com.solmera.owl.broadcase.CHANGE_NAME");
                activity.sendBroadcast(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
