/*
 * Callbacks for an image view's load start, success with a Bitmap, or failure.
 */
package com.solmera.framework.widget;

import android.graphics.Bitmap;

public interface AsyncImageListener {
	public void onLoadStart(AsyncImageView v);
	public void onLoadSuccess(AsyncImageView v, Bitmap bmp);
	public void onLoadFailed(AsyncImageView v, Throwable e);
}
