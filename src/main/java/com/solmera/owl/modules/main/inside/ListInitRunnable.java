/*
 * Starts the loading animation on refreshImage and keeps it in listController.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.owl.widget.listview.RefreshAnimator;

class ListInitRunnable implements Runnable {
	final UnReadMessageActivity activity;

	ListInitRunnable(UnReadMessageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// TopicListCallback hides this animator and sets the field to null when the response or an
		// error arrives.
		activity.listController = new RefreshAnimator(this.activity,
				activity.refreshImage);
		activity.listController.show();
	}
}
