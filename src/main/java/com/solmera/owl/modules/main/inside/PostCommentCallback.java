/*
 * Handles the server's reply to a comment sent from the feed. On success it updates the fragment's
 * topic and rows; on a failed request it shows a network error.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.SingleCommentInfo;
import com.solmera.owl.entity.TopicInfo;

/**
 * A comment sent from the feed: it joins its topic's rows in place and the box empties.
 */
class PostCommentCallback extends JsonCallback {
	final InsideFragment fragment;
	final TopicInfo topic;

	PostCommentCallback(InsideFragment fragment, TopicInfo topic) {
		this.fragment = fragment;
		this.topic = topic;
	}

	@Override
	public void callback(Object object) {
		onCommentAdded((SingleCommentInfo) object);
	}

	public void onCommentAdded(SingleCommentInfo entity) {
		// Skipped unless ok is 1 and the topic is still in the feed, since a refresh may have
		// replaced the topics while the request ran.
		if (entity.ok == 1 && fragment.topics.contains(topic)) {
			fragment.commentEdit.setText("");
			topic.replyCount += 1;
			topic.addComment(entity.comment, fragment.items);
			fragment.refreshAdapter();
		}
	}

	@Override
	public void onHasAnyException(Throwable t) {
		// getActivity is null once the fragment is detached, and the toast needs a context.
		if (fragment.getActivity() != null) {
			ToastUtils.show(fragment.getActivity(), R.string.net_error);
		}
	}
}
