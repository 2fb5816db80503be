/*
 * Handles the reply to saving the nickname and gender. On ok 1 it routes by the activity's from
 * field: it logs in to Weibo or QQ for those sources, and otherwise opens
 * RegeditCheckedLikeGameActivity with from "login" and closes this screen. In the Weibo and QQ
 * branches the screen is not finished here.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SaveNicknameCallback extends JsonCallback {

    final SaveNicknameClickListener listener;

    SaveNicknameCallback(SaveNicknameClickListener listener) {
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
                // A null from falls through to the default branch, the same as "phone".
                if (listener.activity.from != null && listener.activity.from.equals("weibo")) {
                    // 去登录新浪微博
                    listener.activity.loginWeibo();

                } else if (listener.activity.from != null && listener.activity.from.equals("qq")) {
                    listener.activity.loginQQ();

                } else {
                    Intent intent = new Intent();
                    intent.setClass(listener.activity, RegeditCheckedLikeGameActivity.class);
                    intent.putExtra("from", "login");
                    listener.activity.startActivity(intent);
                    listener.activity.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
