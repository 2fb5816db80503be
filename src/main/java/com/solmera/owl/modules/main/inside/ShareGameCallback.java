/*
 * Handles the reply to sharing a game: ok equal to 1 shows a confirmation toast and closes the
 * activity. A request error shows a failure toast after the base handling.
 */
package com.solmera.owl.modules.main.inside;

import org.json.JSONException;
import org.json.JSONObject;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;

class ShareGameCallback extends JsonCallback {

	final PublishTopicActivity activity;
	ShareGameCallback(PublishTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object object) {
		handleShareResult((JSONObject) object);
	}

	public void handleShareResult(JSONObject jsonObject) {
		try {
			// getInt throws when ok is missing or not a number; the exception is printed and the
			// activity stays open.
			int ok = jsonObject.getInt("ok");
			if (1 == ok) {
				ToastUtils.show(activity, "游戏已经分享");
				activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHasAnyException(Throwable error) {
		super.onHasAnyException(error);
		ToastUtils.show(activity, "分享给好友失败，请稍后再试");
	}
}
