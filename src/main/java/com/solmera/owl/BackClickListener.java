/*
 * Click listener that sends every click on its view to the held activity's back() method.
 */
package com.solmera.owl;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.back();
    }
}
