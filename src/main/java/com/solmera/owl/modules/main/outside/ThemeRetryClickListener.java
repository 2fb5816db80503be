/*
 * Retry handler for the theme error view: a tap puts the callback's activity list back into its
 * refreshing state, as a pull would.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;

/**
 *  主题界面重试处理
 *
 */
class ThemeRetryClickListener implements View.OnClickListener {
    final ThemeDetailCallback callback;

    ThemeRetryClickListener(ThemeDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.activity.listView.setRefreshing();
    }
}
