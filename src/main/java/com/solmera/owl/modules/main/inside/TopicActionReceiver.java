/*
 * Updates the unread-message list when a broadcast reports a topic or comment change. Action 1
 * removes every item of the topic with the given id, action 2 deletes one comment, and any other
 * action only redraws. The adapter is refreshed in every case.
 */
package com.solmera.owl.modules.main.inside;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.entity.CommentInfo;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.modules.main.inside.listitem.CommentRow;
import com.solmera.owl.modules.main.inside.listitem.TopicHolder;

class TopicActionReceiver extends BroadcastReceiver {
	final UnReadMessageActivity activity;

	TopicActionReceiver(UnReadMessageActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0.
		int topicId = intent.getIntExtra("topic_id", 0);
		int commentId = intent.getIntExtra("topic_comment_id", 0);
		switch (intent.getIntExtra("action", 0)) {
		case 1:
			for (ChatItem item : activity.items) {
				if ((item instanceof TopicHolder)) {
					TopicHolder topicHolder = (TopicHolder) item;
					TopicInfo topicInfo = topicHolder.getTopic();
					if (topicId == topicInfo.themeID) {
						// The break ends the for-each right after the list changes, so its
						// iterator is never advanced over the modified list.
						activity.items.removeAll(topicInfo.items);
						break;
					}
				}
			}
			break;
		// A comment matches only when both the topic id and the comment index agree. Only the
		// first match is deleted.
		case 2:
			for (ChatItem item : activity.items) {
				if (item instanceof CommentRow) {
					CommentRow commentRow = (CommentRow) item;
					TopicInfo topicInfo = commentRow.getTopic();
					CommentInfo commentInfo = commentRow.getComment();
					if ((topicInfo.themeID == topicId)
							&& (commentInfo.index == commentId)) {
						topicInfo.deleteComment(commentInfo, activity.items);
						break;
					}
				}
			}
			break;
		}

		// This runs even when nothing matched.
		activity.topicAdapter.notifyDataSetChanged();
	}
}
