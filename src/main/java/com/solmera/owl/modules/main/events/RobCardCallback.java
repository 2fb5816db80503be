/*
 * Callback for the card details request: on success it stores the entity on the activity and
 * redraws the activity from it, otherwise it shows the activity's load error.
 */
package com.solmera.owl.modules.main.events;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.RobCardEntity;

class RobCardCallback extends JsonCallback {

	final RobcardMainActivity activity;

	RobCardCallback(RobcardMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void callback(Object obj) {
		RobCardEntity robCardEntity = (RobCardEntity)obj;
		handleRobCard(robCardEntity);
	}
	
	/**
	 * 领卡详情获取回调处理
	 * 
	 * @param robCardEntity
	 */
	public void handleRobCard(RobCardEntity robCardEntity) {
		if (robCardEntity.ok == 1) {
			// Stored first, so the activity field already holds the new entity when applyEntity
			// and refreshView run.
			activity.robCardEntity = robCardEntity;
			activity.applyEntity(robCardEntity);
			activity.refreshView();
		} else {
			activity.showLoadError();
		}
	}
	
	@Override
	public void onHasAnyException(Throwable t) {
		super.onHasAnyException(t);
		t.printStackTrace();
		activity.showLoadError();
	}
}
