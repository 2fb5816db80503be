/*
 * Background job behind ImageLoader.load. It posts a start message, reads a bitmap from app
 * assets, a local file or a network URL, and posts either the bitmap or the failure to its
 * LoadHandler. Network loads are serialized per URL through a lock from ImageLoader.locks. Inside
 * the lock, the shared cache is checked, a file-cache copy is downloaded or reused, and a direct
 * network decode serves as fallback; the result is then processed and cached. Asset and file URLs
 * skip both the lock and the cache.
 */
package com.solmera.framework.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.solmera.framework.ConfigProvider;
import com.solmera.framework.FileCache;
import com.solmera.framework.util.FileUtil;
import com.solmera.framework.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class LoadTask implements Runnable {

    private LoadHandler handler;
    private ImageProcessor  processor;
    private String	  url;
    private BitmapFactory.Options options;

    final ImageLoader loader;

    public LoadTask(ImageLoader loader, String url, LoadListener callback, ImageProcessor processor, BitmapFactory.Options options) {
        this.loader = loader;

    	this.url = url;
        handler = new LoadHandler(loader, url, callback);
        this.processor = processor;
        this.options = options;
    }

    @Override
    public void run() {
        // Drops the pool thread to background priority; the setting stays with that thread for
        // later tasks.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Codes 256, 257 and 258 sent by this method are interpreted by LoadHandler.
        handler.sendMessage(Message.obtain(handler, 256));

        InputStream stream = null;
        Bitmap bmp = null;
        Exception error = null;
        try {
            // A null or empty URL becomes the error reported in the final message rather than
            // escaping run.
            if (TextUtils.isEmpty(url)) {
                throw new Exception("The given URL cannot be null or empty");
            }

            if (url.startsWith("file:///android_asset/")) {
                String fileurl = url.replaceFirst("file:///android_asset/", "");
                stream = ImageLoader.assets.open(fileurl);
                if (processor != null) {
                    options = processor.decodeOptions(stream, ImageLoader.decodeOptions);
                }
                bmp = BitmapFactory.decodeStream(stream, null, options == null ? ImageLoader.decodeOptions : options);
            } else if (url.startsWith("file://")) {
                stream = new BufferedInputStream(new FileInputStream(url.replaceFirst("file://", "")));
                if (processor != null) {
                    options = processor.decodeOptions(stream, ImageLoader.decodeOptions);
                }
                bmp = BitmapFactory.decodeStream(stream, null, options == null ? ImageLoader.decodeOptions : options);
            } else {
                ConfigProvider provider = FileCache.getProvider();

                File local = null;
                // If the provider throws FileNotFoundException, local stays null and the image
                // comes only from the network.
                if(provider != null && provider.isFileCacheEnabled()){
                	try {
                        String path = provider.getCachePath(url);
                        LogUtil.info("path"+path);
                        
                        local = new File(path);
					} catch (FileNotFoundException e) {
						// no local cache file; load from the network only
					}
                }

                // Every task for the same URL shares one lock, so one task downloads and caches
                // the image while the others wait and then find it in the cache.
                Lock urlLock = acquireLock(url);
                urlLock.lock();
                try {

                    // Checked inside the lock, so a task that waited sees the bitmap cached by the
                    // task that held the lock before it.
                    bmp = ImageLoader.cache.get(url);

                    if (bmp == null) {
                        // A missing cache file is filled from the network first, so the decode
                        // below reads the local copy.
                        if (local != null && !local.exists()) {
                            stream = new URL(url).openStream();
                            FileUtil.copy(
                                    new BufferedInputStream(stream),
                                    new FileOutputStream(local));
                        }

                        // Also runs when the cache file already existed, reusing an earlier
                        // download without network access.
                        if (local != null && local.exists()) {
                            if (processor != null) {
                                options = processor.decodeOptions(new BufferedInputStream(new FileInputStream(local)), ImageLoader.decodeOptions);
                            }
                            bmp = BitmapFactory.decodeFile(local.getPath(), options == null ? ImageLoader.decodeOptions : options);
                        }

                        // Reached when there is no cache file or it failed to decode; the image is
                        // then decoded straight from the network.
                        if (bmp == null) {
                            stream = new URL(url).openStream();
                            if (processor != null) {
                                options = processor.decodeOptions(new BufferedInputStream(new FileInputStream(local)), ImageLoader.decodeOptions);
                            }
                            bmp = BitmapFactory.decodeStream(stream, null, options == null ? ImageLoader.decodeOptions : options);
                        }

                        // A processor may return null to keep the decoded bitmap unchanged.
                        if (processor != null && bmp != null) {
                            Bitmap temp = processor.process(bmp);
                            if (temp != null) {
                                bmp = temp;
                            }
                        }


                        // The processed bitmap is what gets cached, so later cache hits skip
                        // processing.
                        if (bmp != null) {
                            ImageLoader.cache.put(url, bmp);
                        }
                    }
                } finally {
                    // Released in finally, so a failed load never leaves the URL's lock held.
                    urlLock.unlock();
                }
            }
        } catch (Exception e) {
            // Any failure is kept for the final message instead of propagating out of run.
            error = e;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // another task may have cached the image meanwhile
        if (bmp == null) {
            bmp = ImageLoader.cache.get(url);
        }

        if (bmp != null) {
            handler.sendMessage(Message.obtain(handler, 258, bmp));
        } else {
            // With no recorded exception, a null bitmap means decoding produced nothing, so a
            // generic decoding error is sent.
            handler.sendMessage(Message.obtain(handler, 257,
                    error == null ? new Exception("Skia image decoding failed") : error));
        }
    }

    // Looks up the lock registered for the key, or registers a fresh one.
    private Lock acquireLock(String key) {
        // The map is guarded by its own monitor, so two tasks asking for the same new URL at once
        // get the same lock.
        synchronized (ImageLoader.locks) {
            Lock l = ImageLoader.locks.get(key);
            if (l == null) {
                l = new ReentrantLock();
                ImageLoader.locks.put(key, l);
                return l;
            } else {
                return l;
            }
        }
    }
}
