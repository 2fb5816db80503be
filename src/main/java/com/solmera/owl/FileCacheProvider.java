/*
 * Config provider that turns on file caching and storage, maps URLs to files in ApkCache's image
 * directory, and uses the crash directory as storage.
 */
package com.solmera.owl;

import android.text.TextUtils;

import com.solmera.framework.ConfigProvider;

import java.io.FileNotFoundException;

class FileCacheProvider implements ConfigProvider {
    final Application application;

    FileCacheProvider(final Application application) {
        this.application = application;
    }

    @Override
    public boolean isFileCacheEnabled() {
        return true;
    }

    @Override
    public boolean isStorageEnabled() {
        return true;
    }

    // Maps a URL to a file in the image directory
    @Override
    public synchronized String getCachePath(final String urlString) throws FileNotFoundException {
        if (!TextUtils.isEmpty(urlString)) {
            final String cachePath = ApkCache.getImgFile(urlString.substring(0, urlString.length()).replaceAll("/", "_").
                    replaceAll(":", "_"));
            return Application.sanitizeName(cachePath);
        }
        // A null or empty URL gets no cache path.
        return null;
    }

    @Override
    public synchronized String getStorageDirectory() throws FileNotFoundException {
        return ApkCache.getCrashDir();
    }
}
