/*
 * Creates a RefreshAnimator over the activity's refresh view and starts it. It is stored in
 * loadMoreView so InsidePeopleListCallback can stop it when a response or error arrives.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.owl.widget.listview.RefreshAnimator;

class InsidePeopleLoadRunnable implements Runnable {

	final InsidePeopleListActivity activity;

	InsidePeopleLoadRunnable(InsidePeopleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadMoreView = new RefreshAnimator(activity,
				activity.refreshView);
		activity.loadMoreView.start();
	}

}
