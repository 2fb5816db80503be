/*
 * Connects loader callbacks to a BitmapTask's own listener, passing the task in place of the
 * loader.
 */
package com.solmera.framework.image;

import android.graphics.Bitmap;

class TaskCallbackAdapter implements LoadListener {
	
	final BitmapTask task;

	TaskCallbackAdapter(BitmapTask task) {
		this.task = task;
	}

	@Override
	public void onStart(ImageLoader request) {
		if (task.listener != null) {
			task.listener.onStart(task);
		}
	}

	@Override
	public void onSuccess(ImageLoader request, Bitmap bitmap) {
		// A cancelled task gets no result. The Future is cleared afterwards in either case, so a
		// later load() submits a fresh request.
		if (task.listener != null && !task.isCancelled()) {
			task.listener.onSuccess(task, bitmap);
		}
		task.future = null;
	}

	@Override
	public void onFailure(ImageLoader request, Throwable throwable) {
		if (task.listener != null && !task.isCancelled()) {
			task.listener.onFailure(task, throwable);
		}
		task.future = null;
	}

}
