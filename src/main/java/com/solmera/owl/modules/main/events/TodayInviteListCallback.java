/*
 * Callback for the second step of loading the invite screen: today's invite list marks the
 * contacts already invited, then the load is reported as done.
 */
package com.solmera.owl.modules.main.events;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.entity.GetTodayInviteListEntity;

class TodayInviteListCallback extends JsonCallback {

	final InviteFriendActivity activity;

	TodayInviteListCallback(InviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object obj) {
		GetTodayInviteListEntity entity = (GetTodayInviteListEntity)obj;
		handleTodayInviteList(entity);
	}

	/**
	 * 今日已邀请列表获取情况回调处理
	 * 
	 * @param entity
	 */
	public void handleTodayInviteList(GetTodayInviteListEntity entity) {

		if (entity.ok == 1) {
			// Marks are applied before onLoadSucceeded, so the success handling sees the invited
			// states.
			activity.markInvited(entity);
			activity.onLoadSucceeded();
		} else {
			ToastUtils.showLong(activity.context, entity.msg);
			// A non-ok result shows the server's message as a long toast; an exception fails
			// silently apart from the base handling.
			activity.onLoadFailed();
		}
	}

	@Override
	public void onHasAnyException(Throwable t) {
		super.onHasAnyException(t);
		activity.onLoadFailed();
	}
}
