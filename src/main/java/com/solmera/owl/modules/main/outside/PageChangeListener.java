/*
 * Keeps the banner indicator dots in step with the top pager by highlighting the dot at the
 * selected page; scroll progress and scroll-state events are ignored.
 */
package com.solmera.owl.modules.main.outside;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final RankFragment fragment;

	PageChangeListener(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.selectIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
