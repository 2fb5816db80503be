/*
 * Handles the login reply for the QQ path of the nickname screen. It always dismisses the loading
 * dialog first. On ok 1 it lets LoginUtil.weiboLoginParse store the login, asks the activity to
 * refresh Tencent account info if the server has no real avatar, and then finishes. The
 * network-error path also dismisses the dialog, so every reply or failure handled here closes it.
 */
package com.solmera.owl.modules.regedit;

import android.text.TextUtils;
import android.util.Log;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.dialog.LoadingDialog;
import com.solmera.owl.modules.login.LoginUtil;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginCallback extends JsonCallback {

    final RegeditEditorNicknameActivity activity;
    final LoadingDialog dialog;

    QqLoginCallback(RegeditEditorNicknameActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void callback(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject json) {
        dialog.dismiss();
        try {
            int ok = json.getInt("ok");
            if(ok == 1){
                //如果服务器没有头像的话用新浪的
                final String icon = json.getJSONObject("userinfo").getString("icon");
                // The icon is read before parsing, so a reply without userinfo.icon throws and
                // skips both the login parsing and finish().
                LoginUtil.weiboLoginParse(json, activity);
                Log.d(RegeditEditorNicknameActivity.TAG, "server return icon=" + icon);
                // An empty icon, or one starting with "default" such as "default_3.png", counts as
                // having no avatar.
                if(TextUtils.isEmpty(icon) || icon.startsWith("default")){
                    activity.refreshTencentAccountInfo();
                }
                activity.finish();
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onHasAnyException(Throwable error) {
        super.onHasAnyException(error);
        ToastUtils.show(activity.getApplication(), R.string.net_error);
        dialog.dismiss();
    }
}
