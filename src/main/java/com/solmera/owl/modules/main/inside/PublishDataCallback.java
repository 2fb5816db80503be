/*
 * Handles the server reply to a publish request. When ok is 1 it fills the returned TopicInfo with
 * the posted text, the current user's id, name and icon from AppPrefs, and the selected game's
 * label and small icon if a game is chosen. It then returns the topic to the caller under the
 * "topic" extra with RESULT_OK and closes the activity.
 */
package com.solmera.owl.modules.main.inside;

import android.app.Activity;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.TopicInfo;

class PublishDataCallback extends JsonCallback {
	
	final NewPublishTopicActivity activity;
	final String content;
	
	PublishDataCallback(NewPublishTopicActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void callback(Object entity) {
		TopicInfo topic = (TopicInfo) entity;
		applyPublishResult(topic);
	}
	
	public void applyPublishResult(TopicInfo topic) {
		// Any other ok value sets no result and leaves the activity open.
		if (topic.ok == 1) {
			// merge content to topic
			topic.content = content;
			topic.ownerID = AppPrefs.getUserId(activity);
			topic.ownerName = AppPrefs.getNickname(activity);
			if (activity.selectedGame != null) {
				topic.appName = activity.selectedGame.appLabel;
				topic.img = activity.selectedGame
						.getSmallIcon();
			}
			topic.ownerImage = AppPrefs
					.getIcon(activity.getApplicationContext());
			activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra("topic", topic));
			activity.finish();
		}
	}
	
}
