/*
 * Callbacks an ImageLoader load sends as it starts, succeeds with a bitmap or fails.
 */
package com.solmera.framework.image;

import android.graphics.Bitmap;

public interface LoadListener {
	
	void onStart(ImageLoader request);
	
	void onSuccess(ImageLoader request, Bitmap bitmap);

	void onFailure(ImageLoader request, Throwable throwable);

}
