/*
 * Closes the details page on any click, whatever view was clicked.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

class TopicDetailsClickListener implements View.OnClickListener {
	final TopicDetailsActivity activity;

	TopicDetailsClickListener(TopicDetailsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.closePage();
	}
}
