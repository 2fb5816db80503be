/*
 * Network callback for an invite request that turns the server's result into a single success or
 * failure call on an InviteResultListener2.
 */
package com.solmera.owl.modules.main.events;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.entity.BaseEntity;

class InviteResultCallback extends JsonCallback {

	final InviteFriendActivity activity;

	final InviteResultListener2 listener;

	InviteResultCallback(InviteFriendActivity activity, InviteResultListener2 listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void callback(Object obj) {
		BaseEntity entity = (BaseEntity)obj;
		handleResult(entity);
	}

	/**
	 * 短信邀请结果回调
	 * 
	 * @param resultEntity
	 */
	public void handleResult(BaseEntity resultEntity) {
		// Only ok == 1 counts as success; any other value shows the server's message as a long
		// toast before reporting failure.
		if (resultEntity.ok == 1) {
			listener.onSuccess();
		} else {
			ToastUtils.showLong(activity.context, resultEntity.msg);
			listener.onFailure();
		}
	}

	@Override
	public void onHasAnyException(Throwable t) {
		// A thrown error goes through the base handling first and is then reported as a plain
		// failure, with no server message.
		super.onHasAnyException(t);
		listener.onFailure();
	}
}
