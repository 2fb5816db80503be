/*
 * Callback for the first step of loading the invite screen: a successful registered-friends list
 * is applied to the activity, and only then is today's invite list requested.
 */
package com.solmera.owl.modules.main.events;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.ThirdPartyGetRegisteredListEntity;
import com.weibo.sdk.android.util.MyUtil;

class RegisteredListCallback extends JsonCallback {
	
	final InviteFriendActivity activity;

	RegisteredListCallback(InviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object obj) {
		ThirdPartyGetRegisteredListEntity entity = (ThirdPartyGetRegisteredListEntity)obj;
		this.onRegisteredListLoaded(entity);
	}
	
	/**
	 * 好友注册列表获取情况回调处理
	 * 
	 * @param entity
	 */
	public void onRegisteredListLoaded(ThirdPartyGetRegisteredListEntity entity) {
		
		if (entity.ok == 1) {
			MyUtil.LOGE("getRegisteredXYlist success,the list is:"+ entity.toString());
			// The registered marks are applied before today's invite list is requested, so the
			// second step runs on data the first step has already updated.
			activity.markRegistered(entity);
			
			//获取今日邀请列表
			activity.loadTodayInviteList();
		} else {
			MyUtil.LOGE("get registered list error,ok is:"+ entity.ok +"," + entity.msg);
			// A non-ok result or an exception stops the chain here and reports the load as failed,
			// so today's list is never requested.
			activity.onLoadFailed();
		}
	}

	@Override
	public void onHasAnyException(Throwable t) {
		super.onHasAnyException(t);
		t.printStackTrace();
		MyUtil.LOGE("get registered list exception");
		activity.onLoadFailed();
	}
}
