/*
 * Retries after a failed ranking load by requesting the same page type again and reloading the
 * banner themes.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {
	final AppRankCallback callback;

	RetryClickListener2(AppRankCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.fragment.loadPage(callback.pageType);
		callback.fragment.loadThemes();
	}
}
