/*
 * Handles the server's reply to a password-recovery code check and routes the user by the integer
 * "ok" field. A value of 1 parses the reply as a login and closes the code screen. A value of 5
 * stores the user id and password, then opens friend import marked as coming from login. A value
 * of 4 stores the same two values and opens nickname entry. Any other value, or a JSON error,
 * leaves the screen as it is.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.modules.login.LoginUtil;
import com.solmera.owl.modules.main.friend.FriendImportActivity;

import org.json.JSONException;
import org.json.JSONObject;

class EnterCodeCallback extends JsonCallback {

    final ForgetPasswordEnterCodeActivity activity;

    EnterCodeCallback(ForgetPasswordEnterCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void callback(Object object) {
        // The cast expects the framework to deliver a JSONObject; any other type throws
        // ClassCastException here.
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject result) {
        try {
            if (result.getInt("ok") == 1) { // 用户
                LoginUtil.weiboLoginParse(result, activity);
                activity.finish();
            } else if (result.getInt("ok") == 5) { // 新用户
                AppPrefs.setUserId(result.getInt("userID"), activity);
                AppPrefs.setPassword(result.getString("passworld"), activity);
                Intent intent = new Intent(activity, FriendImportActivity.class);
                intent.putExtra("from", "login");
                activity.startActivity(intent);
            } else if (result.getInt("ok") == 4) { // 用户未设置昵称
                AppPrefs.setUserId(result.getInt("userID"), activity);
                AppPrefs.setPassword(result.getString("passworld"), activity);
                Intent intent = new Intent(activity, RegeditEditorNicknameActivity.class);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
