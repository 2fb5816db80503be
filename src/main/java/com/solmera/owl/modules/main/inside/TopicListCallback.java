/*
 * Loads one page of topics into the unread-message list and stops the loading animation.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.TopicEntity;

class TopicListCallback extends JsonCallback {
	final UnReadMessageActivity activity;
	final int pageType;

	TopicListCallback(UnReadMessageActivity activity, int pageType) {
		this.activity = activity;
		this.pageType = pageType;
	}

	public void callback(Object object) {
		onTopicsLoaded((TopicEntity) object);
	}

	public void onTopicsLoaded(TopicEntity entity) {
		// Runs before the ok check, so the animator stops whatever the result is. Setting the
		// field to null stops a second hide.
		if (activity.listController != null) {
			activity.listController.hide();
			activity.listController = null;
		}
		if (1 == entity.ok) {
			// Page type 1 replaces the list, and any other type appends to it.
			if (pageType == 1) {
				activity.items.clear();
			}

			if (entity.themeList != null) {
				activity.addItems(entity.themeList);

				activity.topicAdapter.notifyDataSetChanged();
			}
			// A null or empty page hides the whole list, even when earlier pages were appended.
			if (entity.themeList == null || entity.themeList.size() == 0) {
				activity.friendTopicList.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onHasAnyException(Throwable t) {
		if (activity.listController != null) {
			activity.listController.hide();
			activity.listController = null;
		}
	}

}
