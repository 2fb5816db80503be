/*
 * Collects the response body in memory so subclasses can decode it after streaming ends.
 */
package com.solmera.framework.http.callback;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public abstract class ByteArrayCallback<T> extends StreamCallback<T> {

    protected ByteArrayOutputStream mOutputStream;

    @Override
    public OutputStream getOutputStream() {
        // Each call starts a fresh buffer, discarding any earlier data.
        mOutputStream = new ByteArrayOutputStream();
        return mOutputStream;
    }

}
