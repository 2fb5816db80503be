/*
 * Closes the image preview on a click, returning the file path as the file_path extra when one is
 * set, and fades out with the background animations.
 */
package com.solmera.owl.modules.main.inside;

import android.app.Activity;
import android.view.View;

import com.solmera.owl.R;

class PreviewImageClickListener implements View.OnClickListener {

    final PreviewImageActivity activity;

    PreviewImageClickListener(PreviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With no file path, no result is set here.
        if (activity.filePath != null) {
            activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra("file_path", activity.filePath));
        }
        activity.finish();
        activity.overridePendingTransition(R.anim.background_in_alpha, R.anim.background_out_alpha);
    }

}
