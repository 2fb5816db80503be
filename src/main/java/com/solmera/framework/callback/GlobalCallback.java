/*
 * Callback that parses an object for an HTTP request and returns an int.
 */
package com.solmera.framework.callback;

import com.solmera.framework.net.task.HttpRequest;

public interface GlobalCallback {

	int parse(Object o, HttpRequest request);
}
