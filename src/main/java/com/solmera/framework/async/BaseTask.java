/*
 * Sends AsyncTask's background and post-execute steps on to two hooks. A subclass that overrides
 * neither gets a null result passed to an empty onTaskFinished.
 */
package com.solmera.framework.async;

import android.os.AsyncTask;

/**
 * An AsyncTask with hooks of its own: doInBackground hands on to runInBackground and onPostExecute
 * to onTaskFinished. Subclasses override either the hooks or the AsyncTask methods themselves.
 */
public abstract class BaseTask<P, G, R> extends AsyncTask<P, G, R> {

	@Override
	protected R doInBackground(P... params) {
		return runInBackground(params);
	}

	/**
	 * Runs on the worker thread. Returns null unless overridden.
	 */
	protected R runInBackground(P... params) {
		return null;
	}

	@Override
	protected void onPostExecute(R result) {
		// AsyncTask calls this only when the task was not cancelled, so onTaskFinished is skipped
		// for cancelled tasks.
		onTaskFinished(result);
	}

	/**
	 * Runs on the UI thread with the result of the background work.
	 */
	protected void onTaskFinished(R result) {
	}
}
