/*
 * Routes the publish button by the activity's pageType: 2 shares to a game, 3 publishes with
 * audio, and any other value publishes a plain topic.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

class PublishButtonClickListener implements View.OnClickListener {

	final NewPublishTopicActivity activity;
	
	PublishButtonClickListener(NewPublishTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.pageType == 2) {
			activity.shareToGame();
		} else if (activity.pageType == 3) {
			activity.publishTopicWithAudio();
		}else {
			activity.publishTopic();
		}
	}
}
