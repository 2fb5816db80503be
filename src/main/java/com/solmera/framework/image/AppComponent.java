/*
 * Synchronized in-memory bitmap cache keyed by string. Each bitmap is held through a soft
 * reference, so the garbage collector can reclaim it. The constructor registers the cache with the
 * BaseApplication, whose onLowMemory calls trim and empties it.
 */
package com.solmera.framework.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.solmera.framework.MemoryTrimmable;
import com.solmera.framework.util.AppUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AppComponent implements MemoryTrimmable {

    private final HashMap<String, SoftReference<Bitmap>> entries;

    public AppComponent(Context context) {
        entries = new HashMap<String, SoftReference<Bitmap>>();
        // The application holds only a weak reference, so this cache keeps receiving trims only
        // while something else holds it strongly.
        AppUtils.getBaseApplication(context).requestLogin(this);
    }

    public synchronized Bitmap get(String key) {
        Bitmap bmp = null;
        SoftReference<Bitmap> ref = entries.get(key);
        if (ref == null) {
            bmp = null;
        } else {
            bmp = ref.get();
            // An entry whose bitmap was reclaimed is removed on lookup, so stale entries are
            // pruned lazily.
            if (bmp == null) {
                entries.remove(key);
            }
        }
        return bmp;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        // Replaces any existing entry for the key. A null bitmap stores a reference that get later
        // treats as a miss and removes.
        entries.put(key, new SoftReference<Bitmap>(bitmap));
    }

    public synchronized void clear() {
        entries.clear();
    }

    public synchronized void remove(String key) {
        SoftReference<Bitmap> ref = entries.get(key);
        entries.remove(key);
        if (ref != null) {
            ref.clear();
        }
    }

    @Override
    public void trim() {
        clear();
    }
}
