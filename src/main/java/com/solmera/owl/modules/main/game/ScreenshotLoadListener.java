/*
 * Hides the spinner of one screenshot page once loading ends, whether the image loaded or failed.
 * ScreenshotPagerAdapter shows the spinner and attaches one of these listeners per page.
 */
package com.solmera.owl.modules.main.game;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.solmera.framework.widget.AsyncImageListener;
import com.solmera.framework.widget.AsyncImageView;

class ScreenshotLoadListener implements AsyncImageListener {
    final ScreenshotPagerAdapter pagerAdapter;
    final ProgressBar progressBar;

    ScreenshotLoadListener(ScreenshotPagerAdapter pagerAdapter, ProgressBar progressBar) {
        this.pagerAdapter = pagerAdapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadFailed(AsyncImageView arg0, Throwable arg1) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * There is nothing to do at start, because instantiateItem makes the spinner visible before it
     * attaches this listener.
     */
    @Override
    public void onLoadStart(AsyncImageView arg0) {
    }

    @Override
    public void onLoadSuccess(AsyncImageView arg0, Bitmap arg1) {
        progressBar.setVisibility(View.GONE);
    }
}
