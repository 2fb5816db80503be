/*
 * Forwards each newly selected page index of the image pager to ShowImageActivity.updateIndicator;
 * scroll callbacks are ignored.
 */
package com.solmera.owl.modules.main.game;

import android.support.v4.view.ViewPager;

class ShowImagePageListener implements ViewPager.OnPageChangeListener {
    final ShowImageActivity activity;

    ShowImagePageListener(ShowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        activity.updateIndicator(arg0);
    }
}
