/*
 * Closes the theme screen by finishing the RankingThemeActivity it was given.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;

/**
 * 关闭主题界面事件处理
 *
 */
class ThemeCloseClickListener implements View.OnClickListener {
    final RankingThemeActivity activity;

    ThemeCloseClickListener(RankingThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
