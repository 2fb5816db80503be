/*
 * Shows a downloaded bitmap in the gesture image view on the handler's thread and closes the
 * activity's loading dialog. Only message 0x1 is acted on.
 */
package com.solmera.owl.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.polites.android.GestureImageView;

class ImageLoadHandler extends Handler {

    final ZoomPicActivity activity;
    final GestureImageView imageView;

    ImageLoadHandler(ZoomPicActivity activity, GestureImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x1:
                try {
                    // msg.obj is null when the download failed or the decode produced nothing, and
                    // it is passed to the view as is.
                    imageView.setImageBitmap((Bitmap) msg.obj);
                    activity.loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
