/*
 * After a successful like it reloads all of the topic details instead of changing the count
 * locally. On failure it does nothing.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.TopicLikeEntity;

class TopicLikeCallback extends JsonCallback {
	final TopicDetailsActivity activity;

	TopicLikeCallback(TopicDetailsActivity activity) {
		this.activity = activity;
	}

	public void callback(Object object) {
		onLikeResult((TopicLikeEntity) object);
	}

	public void onLikeResult(TopicLikeEntity entity) {
		if (1 == entity.ok) {
			activity.requestTopicDetails();
		}
	}
}
