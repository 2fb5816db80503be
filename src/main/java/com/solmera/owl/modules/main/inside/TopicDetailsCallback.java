/*
 * Fills the details page from the server's topic details response.
 */
package com.solmera.owl.modules.main.inside;

import android.util.Log;
import android.view.View;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.TopicDetailsEntity;

class TopicDetailsCallback extends JsonCallback {
	final TopicDetailsActivity activity;

	TopicDetailsCallback(TopicDetailsActivity activity) {
		this.activity = activity;
	}

	public void callback(Object object) {
		showDetails((TopicDetailsEntity) object);
	}

	public void showDetails(TopicDetailsEntity entity) {
		if (1 == entity.ok) {
			// Clearing and refilling keeps the same list objects that the adapter and the image
			// code read.
			activity.comments.clear();
			activity.comments.addAll(entity.commentList);
			activity.tags.clear();
			activity.tags.addAll(entity.imageList);

			Log.d("TopicDetailsActivity", "commentList.size() = "
					+ activity.comments.size());
			Log.d("TopicDetailsActivity", "imageList.size() = "
					+ activity.tags.size());

			// An empty image list makes topicImage INVISIBLE, which still keeps its layout space.
			if (activity.tags == null || activity.tags.size() == 0) {
				activity.topicImage.setVisibility(View.INVISIBLE);
			} else {
				activity.topicImage.setVisibility(View.VISIBLE);
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
}
