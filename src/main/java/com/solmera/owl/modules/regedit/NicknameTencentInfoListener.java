/*
 * Turns Tencent account info into a WeiboUserInfoResp and posts it to the nickname activity's
 * handler as message 0. This is the same shape NicknameWeiboListener sends, so the handler fills
 * nickname and gender from either source. A failure only shows a toast.
 */
package com.solmera.owl.modules.regedit;

import android.os.Message;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.modules.login.ThirdPartyAccountInfo;
import com.solmera.owl.modules.login.ThirdPartyTencentManager;
import com.solmera.owl.modules.login.WeiboUserInfoResp;

class NicknameTencentInfoListener implements ThirdPartyTencentManager.IGetTencentAccountInfoListener {

    final RegeditEditorNicknameActivity activity;

    NicknameTencentInfoListener(RegeditEditorNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetInfoSuccess(ThirdPartyAccountInfo info) {
        WeiboUserInfoResp bean = new WeiboUserInfoResp();

        // Gender 1 maps to "m"; every other value, 0 included, maps to "f".
        if (info.getGener() == 1) {
            bean.setGender("m");
        } else {
            bean.setGender("f");
        }
        bean.setScreen_name(info.getThirdPartyNickName());

        Message msg = new Message();
        msg.what = 0;
        msg.obj = bean;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onGetInfoFaile() {
        ToastUtils.show(activity, "获取异常，请重试");
    }
}
