/*
 * One shared request code, so starting the sign-in page and recognising its result agree on a
 * single value.
 */
package com.solmera.owl.modules.login.tencent;

/**
 * The request code TXWeibo starts the Tencent sign-in page with; the host activity's
 * onActivityResult hands that result to ThirdPartyTencentManager.
 */
public class TencentConstants {
	public static final int TEXCENT_WEIBO_ACTIVITY_CODE = 1024;
}
