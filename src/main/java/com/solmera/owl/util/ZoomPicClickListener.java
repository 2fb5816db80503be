/*
 * Closes the zoomed-picture screen on click and replaces its default exit transition with the
 * alpha animations set right after finish().
 */
package com.solmera.owl.util;

import android.view.View;

import com.solmera.owl.R;

class ZoomPicClickListener implements View.OnClickListener {

    final ZoomPicActivity activity;

    ZoomPicClickListener(ZoomPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(
                R.anim.show_image_in_alpha,
                R.anim.show_image_out_alpha);
    }
}
