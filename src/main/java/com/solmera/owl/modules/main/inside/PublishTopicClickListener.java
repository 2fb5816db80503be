/*
 * Opens PublishTopicActivity on click. The intent carries no extras, so no topic data is passed
 * along.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Intent;
import android.view.View;

class PublishTopicClickListener implements View.OnClickListener {
	final TopicDetailsActivity activity;

	PublishTopicClickListener(TopicDetailsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, PublishTopicActivity.class);
		activity.startActivity(intent);
	}
}
