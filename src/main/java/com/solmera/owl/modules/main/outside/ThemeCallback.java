/*
 * Fills the top banner pager from the theme response, and shows a static top image instead when
 * there are no themes or the request fails.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.RankingThemeEntity;

class ThemeCallback extends JsonCallback {
	final RankFragment fragment;

	ThemeCallback(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void callback(Object data) {
		RankingThemeEntity movie = (RankingThemeEntity) data;
		showThemes(movie);
	}

	public void showThemes(RankingThemeEntity result) {
		// Nothing changes unless ok is 1.
		if (result.ok == 1) {
			if (result.specialList.size() == 0) {
				fragment.topImage.setVisibility(View.VISIBLE);
			} else {
				fragment.topImage.setVisibility(View.GONE);
			}
			// Indicators are built before the adapter is set, so selectIndicator has dots to
			// highlight when pages change.
			fragment.buildIndicators(result.specialList.size());
			fragment.topicPager.setAdapter(new RankingPagerAdapter(result.specialList, fragment.inflater));
			fragment.topicPager.setDrawingCacheQuality(30);
			fragment.topicPager.setPersistentDrawingCache(3);
			fragment.topicPager.setOffscreenPageLimit(3);
			fragment.topicPager.setCurrentItem(0);
		}
	}

	@Override
	public void onHasAnyException(Throwable e) {
		// On failure only the static image is shown; the pager and indicators keep their current
		// state.
		fragment.topImage.setVisibility(View.VISIBLE);
	}

}
