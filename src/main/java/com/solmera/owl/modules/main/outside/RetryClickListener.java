/*
 * Makes a tap on the error view of the ranking screen start a pull refresh again.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final RankingCallback parent;

    RetryClickListener(RankingCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.listView.setRefreshing();
    }
}
