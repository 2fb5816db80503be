/*
 * Declares the events one request task reports: the request before and while it is sent, then the
 * parsed result and the final outcome, or a cancel.
 */
package com.solmera.framework.net.listener;

import com.solmera.framework.net.task.HttpRequest;

/**
 * Events of one HttpRequest's task. onStart, onFinish and onCancel run on the UI thread;
 * onRequest and onResult run on the worker thread, before and after the response is read.
 */
public interface TaskCallback<T> {

	void onStart(HttpRequest request);

	void onRequest(HttpRequest request);

	/**
	 * Called only with a non-null result that is not an exception.
	 */
	void onResult(T result);

	/**
	 * Called with whatever the task ended with, an exception included.
	 */
	void onFinish(Object result);

	void onCancel();
}
