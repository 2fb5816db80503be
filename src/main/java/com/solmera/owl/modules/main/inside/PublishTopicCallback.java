/*
 * Handles the server reply to a plain topic publish. When ok equals 1 it closes the activity
 * without setting a result. Any exception is logged with its message and stack trace, and the page
 * stays open.
 */
package com.solmera.owl.modules.main.inside;

import android.util.Log;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.TopicInfo;

class PublishTopicCallback extends JsonCallback {
	
	final NewPublishTopicActivity activity;
	
	PublishTopicCallback(NewPublishTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void callback(Object entity) {
		TopicInfo topic = (TopicInfo) entity;
		onPublishResult(topic);
	}
	
	public void onPublishResult(TopicInfo topic) {
		if (topic.ok == 1) {
			activity.finish();
		}
	}

	@Override
	public void onHasAnyException(Throwable e) {
		Log.e("NewPublishTopicActivity", "onHasAnyException:"+e.getMessage());
		e.printStackTrace();
	}
}
