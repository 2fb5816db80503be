/*
 * Handles a page of topics for InsideFragment. It writes into the fragment's topics and items
 * lists and stops its loading indicators.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.TopicEntity;

/**
 * A page of the feed: mode 1 replaces the topics shown, 2 adds them after.
 */
class ThemeListCallback extends JsonCallback {
	final InsideFragment fragment;
	final int mode;

	ThemeListCallback(InsideFragment fragment, int mode) {
		this.fragment = fragment;
		this.mode = mode;
	}

	@Override
	public void callback(Object object) {
		onTopicsLoaded((TopicEntity) object);
	}

	public void onTopicsLoaded(TopicEntity entity) {
		// Runs before the checks, so the pull indicator and the footer stop even on a failed or
		// empty reply.
		endLoading();
		if (entity.ok == 1 && entity.themeList != null) {
			if (mode == 1) {
				fragment.topics.clear();
				fragment.items.clear();
			}
			fragment.addTopics(entity.themeList, false);
			// A page shorter than InsideFragment.PAGE_SIZE marks the end. A reply whose ok is not
			// 1, or that has no list, changes nothing, isEnd included.
			fragment.isEnd = entity.themeList.size() < InsideFragment.PAGE_SIZE;
		}
	}

	@Override
	public void onHasAnyException(Throwable t) {
		endLoading();
	}

	private void endLoading() {
		fragment.listView.onRefreshComplete();
		fragment.footerRoot.setVisibility(View.GONE);
	}
}
