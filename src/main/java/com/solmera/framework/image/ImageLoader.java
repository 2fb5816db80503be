/*
 * Entry point that queues image loads on the application executor. The first instance fills static
 * state shared by every LoadTask: the bitmap cache, the executor, and default decode options of
 * RGB_565 with dithering and scaling. The asset manager is replaced by each new instance. Each
 * load submits one LoadTask and returns its Future.
 */
package com.solmera.framework.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solmera.framework.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

public class ImageLoader {
    private static final String tag = ImageLoader.class.getSimpleName();

    static AppComponent cache;
    private static ExecutorService executor;
    static BitmapFactory.Options decodeOptions;
    // Per-url locks handed out to load tasks.
    static final Map<String, Lock> locks = new HashMap<String, Lock>();

    static AssetManager assets;

    public ImageLoader(Context context) {
        if (cache == null) {
            cache = AppUtils.getAppComponent(context);
        }

        if (executor == null) {
            executor = AppUtils.getExecutorService(context);
        }

        // These defaults are used whenever neither the caller nor a processor supplies options.
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inDither = true;
            decodeOptions.inScaled = true;
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        // Set on every construction, unlike the fields above, so the assets of the most recent
        // context are used.
        assets = context.getAssets();
    }

    public Future<?> load(String url, LoadListener listener, ImageProcessor processor, BitmapFactory.Options options) {
        return executor.submit(new LoadTask(this, url, listener, processor, options));
    }
}
