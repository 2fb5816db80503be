/*
 * Wraps one image load in a cancellable handle. load() submits the URL, processor and decode
 * options to a loader that every task shares, and keeps the returned Future. A TaskCallbackAdapter
 * passes loader events on to this task's listener and clears the Future once the load ends.
 */
package com.solmera.framework.image;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.concurrent.Future;

public class BitmapTask {
	
	private static ImageLoader sharedLoader;
	
	private String url;
	
	BitmapTaskListener listener;
	
	private ImageProcessor processor;
	
	private BitmapFactory.Options options;
	
	Future<?> future;
	
	public BitmapTask(String url, BitmapTaskListener listener, ImageProcessor processor, BitmapFactory.Options options) {
		this.url = url;
		this.listener = listener;
		this.processor = processor;
		this.options = options;
	}
	
	public void load(Context context) {
		// A non-null Future means a load is already running, so repeated calls do nothing until
		// the adapter clears it.
		if (future == null) {
			if (sharedLoader == null) {
				sharedLoader = new ImageLoader(context);
			}
			
			future = sharedLoader.load(url, new TaskCallbackAdapter(this), processor, options);
		}
	}
	
	public void cancel() {
		if (!isCancelled()) {
			future.cancel(false);
			
			if (listener != null) {
				listener.onCancel(this);
			}
		}
	}
	
	public final boolean isCancelled() {
		return future.isCancelled();
	}

}
