/*
 * Opens HistoryGameActivity for a result with request code 0 when the attached view is clicked.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import android.content.Intent;
import android.view.View;

class HistoryClickListener implements View.OnClickListener {
    final OwnerGameActivity activity;

    HistoryClickListener(OwnerGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                HistoryGameActivity.class);
        activity.startActivityForResult(intent, 0);
    }
}
