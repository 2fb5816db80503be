/*
 * When the reply has ok equal to 1, appends its shake_list to the activity's list and redraws the
 * adapter. Earlier entries stay, so repeated replies add up.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.SnakeListEntity;

class SnakeListCallback extends JsonCallback {

	final SnakeListActivity activity;

	SnakeListCallback(SnakeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object object) {
		handleSnakeList((SnakeListEntity) object);
	}

	public void handleSnakeList(SnakeListEntity snakeListEntity) {
		if (snakeListEntity.ok == 1) {
			activity.snakeList.addAll(snakeListEntity.shake_list);
			activity.adapter.notifyDataSetChanged();
		}
	}

}
