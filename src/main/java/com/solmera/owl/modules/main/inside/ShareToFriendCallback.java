/*
 * Handles the reply to a share-to-friend request. When ok equals 1 it shows a "game shared" toast
 * and closes the activity. A missing or non-integer ok is only printed. A request failure first
 * runs the base handling and then shows a "try again later" toast.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ShareToFriendCallback extends JsonCallback {
	
	final NewPublishTopicActivity activity;
	
	ShareToFriendCallback(NewPublishTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object entity) {
		JSONObject object = (JSONObject) entity;
		onShareResult(object);
	}
	
	public void onShareResult(JSONObject object) {
		try {
			if (object.getInt("ok") == 1) {
				ToastUtils.show(activity, "游戏已经分享");
				activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onHasAnyException(Throwable e) {
		super.onHasAnyException(e);
		ToastUtils.show(activity, "分享给好友失败，请稍后再试");
	}
}
