/*
 * Receives the outcome of the Weibo authorisation dialog for the share screen. A completed
 * authorisation saves the token, its expiry value and the save time in the private "sinaAuth"
 * preferences, then sets submitting. Cancel, errors, and a dialog dismissed without submitting
 * close the screen when finishOnAuthFail is set.
 */
package com.solmera.owl.modules.main.game;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

class ShareAuthListener implements WeiboAuthListener {
    final ShareContentActivity activity;

    ShareAuthListener(ShareContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
        String token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        SharedPreferences mSharedPreferences = activity.getSharedPreferences("sinaAuth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("access_token", token); // 保存Access Token
        editor.putString("expires_in", expiresIn); // 保存Access Token的过期时间
        editor.putLong("startTime", System.currentTimeMillis()); // 保存Token的时间
        // commit writes to storage synchronously and returns once the write is done.
        editor.commit();
        // Setting submitting here keeps onDismiss from finishing the screen when it runs after a
        // completed authorisation.
        activity.submitting = true;
    }

    @Override
    public void onCancel() {
        if (activity.finishOnAuthFail) {
            activity.finish();
        }
        // The toast is shown even when the screen has just been asked to finish.
        Toast.makeText(activity, "您已经取消授权", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(WeiboDialogError e) {
        // Errors close the screen under the same flag as cancel, but show no message.
        if (activity.finishOnAuthFail) {
            activity.finish();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (activity.finishOnAuthFail) {
            activity.finish();
        }
    }

    /*
     * 授权框消失时，如果用户尚未授权则关闭页面
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.finishOnAuthFail && !activity.submitting) {
            activity.finish();
        }
    }
}
