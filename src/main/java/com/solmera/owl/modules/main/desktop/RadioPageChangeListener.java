/*
 * Keeps DesktopActivity's dots in step with the pager by checking the dot for the selected page.
 */
package com.solmera.owl.modules.main.desktop;

import android.support.v4.view.ViewPager;

/**
 * 切换页面事件.
 */
class RadioPageChangeListener implements ViewPager.OnPageChangeListener {
    final DesktopActivity activity;

    RadioPageChangeListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < activity.radioButtons.length; i++) {
            // Each button is checked and then unchecked unless it matches position, so exactly one
            // stays checked when position is in range.
            activity.radioButtons[i].setChecked(true);
            if (position != i) {
                activity.radioButtons[i].setChecked(false);
            }
        }
    }
}
