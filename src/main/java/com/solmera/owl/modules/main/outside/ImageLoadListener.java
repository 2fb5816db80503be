/*
 * Hides a page's loading bar once its image finishes loading, whether it succeeds or fails;
 * nothing happens when loading starts.
 */
package com.solmera.owl.modules.main.outside;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.solmera.framework.widget.AsyncImageListener;
import com.solmera.framework.widget.AsyncImageView;

class ImageLoadListener implements AsyncImageListener {

	final RankingPagerAdapter adapter;
	final ProgressBar progressBar;
	
	ImageLoadListener(RankingPagerAdapter adapter, ProgressBar progressBar) {
		this.adapter = adapter;
		this.progressBar = progressBar;
	}
	
	@Override
	public void onLoadFailed(AsyncImageView imgv, Throwable ex) {
		// The bar is hidden on failure as well, so a failed load does not leave it visible.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadStart(AsyncImageView imgv) {

	}

	@Override
	public void onLoadSuccess(AsyncImageView imgv, Bitmap bmp) {
		progressBar.setVisibility(View.GONE);

	}

}
