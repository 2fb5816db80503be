/*
 * Callbacks a BitmapTask sends to its owner as its load starts, succeeds, fails or is cancelled.
 */
package com.solmera.framework.image;

import android.graphics.Bitmap;

public interface BitmapTaskListener {

	void onStart(BitmapTask request);
	
	void onSuccess(BitmapTask request, Bitmap bitmap);
	
	void onFailure(BitmapTask request, Throwable throwable);
	
	void onCancel(BitmapTask request);
	
}
