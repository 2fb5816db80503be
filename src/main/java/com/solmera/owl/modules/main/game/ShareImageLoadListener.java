/*
 * Saves a successfully loaded share image to the activity's imagePath at quality 100; load start
 * and failure are ignored, so nothing is written when loading fails.
 */
package com.solmera.owl.modules.main.game;

import android.graphics.Bitmap;

import com.solmera.framework.util.BitmapUtils;
import com.solmera.framework.widget.AsyncImageListener;
import com.solmera.framework.widget.AsyncImageView;

class ShareImageLoadListener implements AsyncImageListener {
  final ShareContentActivity activity;
  ShareImageLoadListener(ShareContentActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onLoadStart(AsyncImageView view) {}
  @Override
  public void onLoadFailed(AsyncImageView view, Throwable e) {}
  @Override
  public void onLoadSuccess(AsyncImageView view, Bitmap bmp) {
    BitmapUtils.saveBitmap(bmp, activity.imagePath, 100);
  }
}
