/*
 * Handles the result of posting a comment on the details page. On success it reloads the topic
 * details and clears the input.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.BaseEntity;

class CommentPostCallback extends JsonCallback {
	final TopicDetailsActivity activity;

	CommentPostCallback(TopicDetailsActivity activity) {
		this.activity = activity;
	}

	public void callback(Object object) {
		onPostResult((BaseEntity) object);
	}

	public void onPostResult(BaseEntity entity) {
		if (1 == entity.ok) {
			activity.requestTopicDetails();
			activity.commentEditText.setText("");
		}
		// Runs on failure too, so the reply target chosen with the reply button is always dropped
		// after any post attempt.
		activity.selectedIndex = -1;
	}
}
