/*
 * After a publish reply with ok equal to 1, fills the returned TopicInfo with the typed content
 * and the stored user id, nickname and icon. When an app is chosen, it also adds that app's name
 * and small icon, then returns the topic as the topic extra and closes the activity.
 */
package com.solmera.owl.modules.main.inside;

import android.app.Activity;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.TopicInfo;

class PublishTopicCallback2 extends JsonCallback {

	final PublishTopicActivity activity;
	final String content;
	PublishTopicCallback2(PublishTopicActivity activity,String content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void callback(Object object) {
		handlePublishResult((TopicInfo) object);
	}

	public void handlePublishResult(TopicInfo topic) {
		// Any other ok value leaves the activity open with no result set.
		if (topic.ok == 1) {
			topic.content = content;
			topic.ownerID = AppPrefs.getUserId(activity);
			topic.ownerName = AppPrefs.getNickname(activity);
			if (activity.selectedApp != null) {
				topic.appName = activity.selectedApp.appLabel;
				topic.img = activity.selectedApp.getSmallIcon();
			}

			topic.ownerImage = AppPrefs.getIcon(activity.getApplicationContext());
			activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra("topic", topic));
			activity.finish();
		}
	}

}
