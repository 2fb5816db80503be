/*
 * Opens the full-screen image viewer for a tapped screenshot, passing the whole appInfo along with
 * the tapped position as the start index.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ScreenshotItemClickListener implements AdapterView.OnItemClickListener {
    final GameDetailAc activity;

    ScreenshotItemClickListener(GameDetailAc activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        Intent intent = new Intent(activity, ShowImageActivity.class);
        intent.putExtra("appinfo", activity.appInfo);
        intent.putExtra("index", position);
        activity.startActivity(intent);
    }
}
