/*
 * Closes the ranking category screen when the title bar's left button is tapped.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final RankingCategoryActivity activity;

    BackClickListener(RankingCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
