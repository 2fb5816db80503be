/*
 * Ties a progress bar to an AsyncImageView load: the bar shows when loading starts and is hidden
 * with GONE when the load fails or succeeds.
 */
package com.solmera.owl.modules.main.inside;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.solmera.framework.widget.AsyncImageListener;
import com.solmera.framework.widget.AsyncImageView;

class ImagePreviewProgressListener implements AsyncImageListener {

    final PreviewImageActivity activity;
    final ProgressBar progressBar;

    ImagePreviewProgressListener(PreviewImageActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadStart(AsyncImageView ociv) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(AsyncImageView ociv, Throwable cause) {
        // A failed load hides the bar the same way and shows nothing else.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadSuccess(AsyncImageView ociv, Bitmap bmp) {
        progressBar.setVisibility(View.GONE);
    }

}
