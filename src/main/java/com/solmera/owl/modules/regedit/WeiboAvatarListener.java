/*
 * Parses the Weibo user-info JSON with Gson and, when profile_image_url is not empty, starts
 * DownloadImageService with that URL. IO errors and Weibo errors are only logged, so no avatar is
 * fetched and the user sees nothing.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.solmera.owl.modules.login.WeiboUserInfoResp;
import com.solmera.owl.service.DownloadImageService;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

class WeiboAvatarListener implements RequestListener {

    final RegeditEditorNicknameActivity activity;

    WeiboAvatarListener(RegeditEditorNicknameActivity activity) {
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

        WeiboUserInfoResp bean = new Gson().fromJson(response, WeiboUserInfoResp.class);

        // Only profile_image_url is taken from the parsed bean.
        final String imgUrl = bean.getProfile_image_url();

        if (!TextUtils.isEmpty(imgUrl)) {
            // 下载头像的Service
            Intent intent = new Intent(activity, DownloadImageService.class);
            intent.putExtra("url", imgUrl);
            activity.startService(intent);
        }
    }
}
