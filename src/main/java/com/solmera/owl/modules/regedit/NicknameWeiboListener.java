/*
 * Receives the Weibo user-info response, parses the raw JSON with Gson into WeiboUserInfoResp, and
 * posts it to the nickname activity's handler as message 0. IO errors and Weibo errors are only
 * logged, so in those cases the screen gets neither a message nor a toast.
 */
package com.solmera.owl.modules.regedit;

import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.solmera.owl.modules.login.WeiboUserInfoResp;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * 微博账户信息获取监听器
 */
class NicknameWeiboListener implements RequestListener {

    final RegeditEditorNicknameActivity activity;

    NicknameWeiboListener(RegeditEditorNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIOException(IOException error) {
        Log.e(RegeditEditorNicknameActivity.TAG, "", error);
    }

    @Override
    public void onError(WeiboException error) {
        Log.e(RegeditEditorNicknameActivity.TAG, "", error);
    }

    @Override
    public void onComplete(String response) {
        Log.d(RegeditEditorNicknameActivity.TAG, response);

        // Any field missing from the JSON keeps its default value in the bean.
        WeiboUserInfoResp bean = new Gson().fromJson(response, WeiboUserInfoResp.class);

        Message msg = new Message();
        msg.what = 0;
        msg.obj = bean;
        activity.handler.sendMessage(msg);
    }
}
