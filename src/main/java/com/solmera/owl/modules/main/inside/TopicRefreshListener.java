/*
 * Pull-to-refresh ignores pagerIndex and reloads the full topic details.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

class TopicRefreshListener extends PullRefreshListener {
	final TopicDetailsActivity activity;

	TopicRefreshListener(TopicDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(int pagerIndex) {
		activity.requestTopicDetails();
	}
}
