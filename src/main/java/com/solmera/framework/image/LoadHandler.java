/*
 * Turns loader messages into LoadListener calls on the handler's thread. Code 256 reports a start,
 * and 257 carries a Throwable that is reported as a failure. Code 258 carries a Bitmap, which is
 * first stored in the loader's shared cache under this handler's key and then passed on. Any other
 * code goes to Handler's default handling.
 */
package com.solmera.framework.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class LoadHandler extends Handler {

	private String cacheKey;

	private LoadListener listener;

	final ImageLoader request;

	LoadHandler(final ImageLoader request, String cacheKey, LoadListener listener) {
		this.request = request;
		this.cacheKey = cacheKey;
		this.listener = listener;
	}

	@Override
	public void handleMessage(final Message message) {
		switch (message.what) {
		case 258:
			Bitmap bitmap = (Bitmap)message.obj;
			ImageLoader.cache.put(cacheKey, bitmap);
			if (listener != null) {
				this.listener.onSuccess(request, bitmap);
			}
			break;
		case 257:
			if (listener != null) {
				this.listener.onFailure(request, (Throwable) message.obj);
			}
			break;
		case 256:
			if (listener != null) {
				this.listener.onStart(request);
			}
			break;
		default:
			super.handleMessage(message);
		}
	}

}
