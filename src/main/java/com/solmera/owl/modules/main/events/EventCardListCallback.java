/*
 * Receives the parsed card-list reply for EventCardActivity. A reply whose ok field is 1 goes to
 * showCardList. Any other ok value, or an exception during the request, shows the same error
 * toast.
 */
package com.solmera.owl.modules.main.events;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.entity.EventCardListEntity;
import com.weibo.sdk.android.util.MyUtil;

class EventCardListCallback extends JsonCallback {
	final EventCardActivity activity;

	EventCardListCallback(EventCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object obj) {
		// The cast expects the reply to have been parsed as EventCardListEntity; any other type
		// throws ClassCastException here.
		EventCardListEntity entity = (EventCardListEntity) obj;
		handleCardList(entity);
	}

	public void handleCardList(EventCardListEntity entity) {
		if (entity.ok == 1) {
			activity.showCardList(entity);
		} else {
			ToastUtils.show(activity, "返回数据错误");
		}
	}

	@Override
	public void onHasAnyException(Throwable e) {
		MyUtil.LOGE("get relation list error");
		e.printStackTrace();
		ToastUtils.show(activity, "返回数据错误");
	}
}
