/*
 * The parsed bind check; each is*Bind method only asks whether its id string is non-empty, and
 * TextUtils.isEmpty counts null as empty, so a key missing from the reply also reads as unbound.
 */
package com.solmera.owl.entity;

import android.text.TextUtils;

/**
 * The accounts bound to the user (user bindCheck): oid is md5("+86" + phone), qq the Tencent
 * openid, weibo the Sina uid. An empty value means that account is not bound.
 */
public class ThirdPartyIsBindEntity extends BaseEntity {
	public String oid;
	public String qq;
	public String weibo;

	public boolean isPhoneBind() {
		return !TextUtils.isEmpty(oid);
	}

	public boolean isSinaBind() {
		return !TextUtils.isEmpty(weibo);
	}

	public boolean isTencentBind() {
		return !TextUtils.isEmpty(qq);
	}
}
