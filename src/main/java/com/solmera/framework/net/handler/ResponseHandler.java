/*
 * Gives every TaskCallback event an empty body, so a subclass overrides only the events it cares
 * about. The base class keeps no result or request.
 */
package com.solmera.framework.net.handler;

import com.solmera.framework.net.listener.TaskCallback;
import com.solmera.framework.net.task.HttpRequest;

/**
 * A TaskCallback with every event empty; subclasses override the ones they need, most often
 * onResult, which works on the parsed result on the worker thread.
 */
public abstract class ResponseHandler<T> implements TaskCallback<T> {

	@Override
	public void onStart(HttpRequest request) {
	}

	@Override
	public void onRequest(HttpRequest request) {
	}

	@Override
	public void onResult(T result) {
	}

	@Override
	public void onFinish(Object result) {
	}

	@Override
	public void onCancel() {
	}
}
