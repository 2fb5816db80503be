/*
 * Click listener whose onClick does nothing, so a view using it takes taps with no effect.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;

/**
 * 不做任何处理的点击监听
 *
 */
class ThemeNoopClickListener implements View.OnClickListener {
    final RankingThemeActivity activity;

    ThemeNoopClickListener(RankingThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
