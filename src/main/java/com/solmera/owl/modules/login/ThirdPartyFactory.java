/*
 * Maps a list group position to its account manager: 0 to ThirdPartyPhoneManager, 1 to
 * ThirdPartyTencentManager, 2 to ThirdPartySinaManager.
 */
package com.solmera.owl.modules.login;

import android.content.Context;

import com.weibo.sdk.android.util.MyUtil;

/**
 * @Description: 第三方工厂 返回第三方帐号管理器
 */

public class ThirdPartyFactory {

    public static IThirdPartyAccountManager getInstance(Context context, int groupPosition) {
        IThirdPartyAccountManager manager = null;
        switch (groupPosition) {
        case 0:
            manager = ThirdPartyPhoneManager.getInstance(context);
            break;
        case 1:
            manager = ThirdPartyTencentManager.getInstance(context);
            break;
        case 2:
            manager = ThirdPartySinaManager.getInstance(context);
            break;
        // Any other position, negatives included, logs a debug line and returns null, so callers
        // must stay within 0 to 2.
        default:
            MyUtil.LOGD("manager is null");
            break;
        }
        return manager;
    }

}
