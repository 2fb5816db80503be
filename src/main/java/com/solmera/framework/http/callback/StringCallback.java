/*
 * Returns the whole response body decoded as a UTF-8 string.
 */
package com.solmera.framework.http.callback;

import com.solmera.framework.http.exception.DataParseException;

import java.io.UnsupportedEncodingException;

public abstract class StringCallback extends ByteArrayCallback {
    @Override
    public Object bindData2BackType() throws DataParseException {
        return getResponseText();
    }

    public String getResponseText() throws DataParseException {
        // This reads the buffer filled during handleStream, so it only works after execute has
        // streamed the body.
        byte[] byteArray = mOutputStream.toByteArray();
        String response = null;
        try {
            // An empty body yields an empty string, not null.
            response = new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        	throw new DataParseException(e1);
        }
        return response;
    }
}
