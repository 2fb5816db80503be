/*
 * Hook with three calls: one on a response, one to configure a connection, and one for a response
 * code.
 */
package com.solmera.framework.callback;

import com.solmera.framework.net.task.HttpRequest;

import java.net.HttpURLConnection;

public interface GlobalHook {
    void onResponse(HttpRequest request);
    void configure(HttpURLConnection conn);
    int getResponseCode();
}
