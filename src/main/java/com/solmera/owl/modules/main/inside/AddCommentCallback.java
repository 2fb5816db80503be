/*
 * Applies the server's reply to a newly added comment on a topic in the unread-message list. Only
 * when ok is 1 does it clear the input, raise the topic's reply count, insert the comment into the
 * shared activity.items list via the topic, and redraw the adapter. Any other ok value leaves
 * everything unchanged.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.SingleCommentInfo;
import com.solmera.owl.entity.TopicInfo;

class AddCommentCallback extends JsonCallback {
	final UnReadMessageActivity activity;
	final TopicInfo topic;

	AddCommentCallback(UnReadMessageActivity activity, TopicInfo topic) {
		this.activity = activity;
		this.topic = topic;
	}

	public void callback(Object object) {
		onCommentAdded((SingleCommentInfo) object);
	}

	public void onCommentAdded(SingleCommentInfo entity) {
		if (entity.ok == 1) {
			activity.commentEditText.setText("");
			topic.replyCount += 1;
			topic.addComment(entity.comment, activity.items);

			activity.topicAdapter.notifyDataSetChanged();
		}
	}
}
