/*
 * Downloads an image from a URL on its own thread and posts it to ZoomPicActivity's handler as
 * message 0x1. It then caches the image to the activity's imageFile if that file is set and does
 * not exist yet.
 */
package com.solmera.owl.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.solmera.framework.util.FileUtil;
import com.solmera.framework.util.LogUtil;

import java.io.InputStream;
import java.net.URL;

class ImageDownloadTask implements Runnable {

    final ZoomPicActivity activity;
    final String url;
    final Handler handler;

    ImageDownloadTask(ZoomPicActivity activity, String url, Handler handler) {
        this.activity = activity;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean sent = false;
        try {
            InputStream feed = new URL(url).openStream();
            // decodeStream returns null for data it cannot decode, so the message then carries no
            // bitmap.
            Bitmap bm = BitmapFactory.decodeStream(feed);
            Message msg = new Message();
            msg.what = 0x1;
            msg.obj = bm;
            handler.sendMessage(msg);
            // Marks the message as sent, so a later failure while saving does not post a second
            // 0x1.
            sent = true;
            if (activity.imageFile != null && !activity.imageFile.exists()) {
                FileUtil.saveBitmap(bm, activity.imageFile);
            }
        } catch (Exception e) {
            LogUtil.log("download failed: " + e);
            if (!sent) {
                // Same message as a failed decode: no bitmap.
                handler.sendEmptyMessage(0x1);
            }
        } catch (OutOfMemoryError e1) {
            // Out of memory closes the screen; other exceptions post an empty message if none was sent.
            LogUtil.log("OOM!");
            activity.finish();
        }
    }
}
