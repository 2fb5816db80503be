/*
 * Applies deletions announced by the inside_change broadcast to the fragment's shared topics and
 * items lists, then refreshes its adapter.
 */
package com.solmera.owl.modules.main.inside;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.owl.entity.CommentInfo;
import com.solmera.owl.entity.TopicInfo;

/**
 * inside_change on the feed: action 1 takes a deleted topic's rows away, action 2 a deleted
 * comment's row.
 */
class InsideChangeReceiver extends BroadcastReceiver {
	final InsideFragment fragment;

	InsideChangeReceiver(InsideFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras read as 0, so a broadcast without a theme id can match only a topic whose
		// themeID is 0.
		int topicId = intent.getIntExtra(TopicInfo.KEY_THEME_ID, 0);
		int commentId = intent.getIntExtra(TopicInfo.KEY_COMMENT_ID, 0);
		int action = intent.getIntExtra(TopicInfo.KEY_ACTION, 0);
		for (TopicInfo topic : fragment.topics) {
			if (topic.themeID != topicId) {
				continue;
			}
			if (action == TopicInfo.KEY_ACTION_DELETE) {
				fragment.items.removeAll(topic.getItems(context));
				// Removing from topics inside the for-each works only because the loop breaks
				// right after; another iteration would throw ConcurrentModificationException.
				fragment.topics.remove(topic);
			} else if (action == TopicInfo.KEY_ACTION_DELETE_COMMENT && topic.comments != null) {
				for (CommentInfo comment : topic.comments) {
					if (comment.index == commentId) {
						// replyCount is lowered before deleteComment removes the comment's rows
						// from items.
						topic.replyCount -= 1;
						topic.deleteComment(comment, fragment.items);
						break;
					}
				}
			}
			break;
		}
		fragment.refreshAdapter();
	}
}
