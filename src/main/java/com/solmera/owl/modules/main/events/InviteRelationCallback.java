/*
 * Handles the relation-list reply for InviteFriendActivity. When ok is 1, the reply is logged and
 * the activity applies the relation states and then loads the registered list, in that order. Any
 * other ok value, or an exception during the request, calls onLoadFailed.
 */
package com.solmera.owl.modules.main.events;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity;
import com.weibo.sdk.android.util.MyUtil;

class InviteRelationCallback extends JsonCallback {
	final InviteFriendActivity activity;

	InviteRelationCallback(InviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object obj) {
		handleRelationList((ThirdPartyGetRelationListEntity) obj);
	}

	public void handleRelationList(ThirdPartyGetRelationListEntity entity) {
		if (entity.ok == 1) {
			MyUtil.LOGD("get relation list done:" + entity.toString());
			activity.applyRelationStates(entity);
			activity.loadRegisteredList();
		} else {
			activity.onLoadFailed();
		}
	}

	@Override
	public void onHasAnyException(Throwable cause) {
		MyUtil.LOGE("get relation list error");
		cause.printStackTrace();
		activity.onLoadFailed();
	}
}
