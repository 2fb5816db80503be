/*
 * When Tencent account info arrives with a non-empty avatar URL, starts DownloadImageService with
 * that URL. A failed lookup shows a toast, and an empty URL does nothing.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;
import android.text.TextUtils;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.modules.login.ThirdPartyAccountInfo;
import com.solmera.owl.modules.login.ThirdPartyTencentManager;
import com.solmera.owl.service.DownloadImageService;

class TencentAvatarListener implements ThirdPartyTencentManager.IGetTencentAccountInfoListener {

    final RegeditEditorNicknameActivity activity;

    TencentAvatarListener(RegeditEditorNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetInfoSuccess(ThirdPartyAccountInfo info) {
        String imgUrl = info.getThirdHeadUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            // 下载头像的Service
            Intent intent = new Intent(activity, DownloadImageService.class);
            intent.putExtra("url", imgUrl);
            activity.startService(intent);
        }
    }

    @Override
    public void onGetInfoFaile() {
        ToastUtils.show(activity, "验证异常，请重试");
    }
}
