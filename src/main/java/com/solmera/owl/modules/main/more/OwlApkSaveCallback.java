/*
 * Passes the saved file's path to onApkSaved; callback receives it as an Object and casts it to
 * String. Any exception goes to onApkFailed, and the throwable itself is not passed on.
 */
package com.solmera.owl.modules.main.more;

import com.solmera.framework.http.callback.FilePathCallback;

/**
 * Saves the app's new apk to the file DownloadOwlListener names, and tells it the outcome.
 */
class OwlApkSaveCallback extends FilePathCallback {
	final DownloadOwlListener listener;

	OwlApkSaveCallback(DownloadOwlListener listener) {
		this.listener = listener;
	}

	@Override
	public void callback(Object path) {
		listener.onApkSaved((String) path);
	}

	@Override
	public void onHasAnyException(Throwable t) {
		listener.onApkFailed();
	}
}
