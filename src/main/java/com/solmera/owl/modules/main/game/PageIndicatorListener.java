/*
 * Keeps the indicator images in step with the pager. On each scroll callback it leaves selected
 * only the indicator whose index equals the current position. Scroll-state and page-selected
 * events are ignored.
 */
package com.solmera.owl.modules.main.game;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    final GameFragment fragment;
    final ImageView[] indicators;

    PageIndicatorListener(GameFragment fragment, ImageView[] indicators) {
        this.fragment = fragment;
        this.indicators = indicators;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (int i = 0; i < indicators.length; i++) {
            // Each indicator is first selected and then cleared unless it is the current position.
            // Example: position 1 of 3 leaves only indicator 1 selected; a position past the array
            // leaves none selected.
            indicators[i].setSelected(true);
            if (position != i) {
                indicators[i].setSelected(false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
    }
}
