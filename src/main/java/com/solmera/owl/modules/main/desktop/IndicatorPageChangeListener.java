/*
 * Keeps the controller's page indicators in step with the pager by selecting the indicator for the
 * current page and deselecting the others.
 */
package com.solmera.owl.modules.main.desktop;

import android.support.v4.view.ViewPager;

class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
    final DesktopController controller;

    IndicatorPageChangeListener(DesktopController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < controller.indicators.length; i++) {
            // Each indicator is selected and then cleared unless it matches position, which leaves
            // exactly one selected when position is in range.
            controller.indicators[i].setSelected(true);
            if (position != i) {
                controller.indicators[i].setSelected(false);
            }
        }
    }
}
