/*
 * Shows the progress bar while the big image loads and hides it with GONE when the load fails or
 * succeeds.
 */
package com.solmera.owl.modules.main.inside;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.solmera.framework.widget.AsyncImageListener;
import com.solmera.framework.widget.AsyncImageView;

class ShowBigImageProgressListener implements AsyncImageListener {

    final ShowBigImageActivity activity;
    final ProgressBar progressBar;

    ShowBigImageProgressListener(ShowBigImageActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;

    }

    @Override
    public void onLoadStart(AsyncImageView ociv) {
        // VISIBLE is set at each start, so a reload shows the bar again.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(AsyncImageView ociv, Throwable cause) {
        // On failure the bar is removed and nothing else is shown.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadSuccess(AsyncImageView ociv, Bitmap bmp) {
        progressBar.setVisibility(View.GONE);
    }

}
