/*
 * Streams the response body into the file named by setFileName. The file is opened in append mode,
 * so repeated writes extend it, and I/O failures become RequestException.
 */
package com.solmera.framework.http.callback;

import com.solmera.framework.http.exception.RequestException;
import com.solmera.framework.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class FileCallback<T> extends StreamCallback<T> {
    protected String fileName;
    private OutputStream fileStream;

    @Override
    public OutputStream getOutputStream() throws RequestException {
        try {
            File file = FileUtil.createFile(fileName);
            // StreamCallback.handleStream flushes and closes this buffered stream once copying
            // ends.
            fileStream = new BufferedOutputStream(new FileOutputStream(file, true));
        } catch (IOException e) {
            throw new RequestException("the file can't be create ",e);
        }
        return fileStream;
    }

    /**
     * 设置写入数据的文件名
     */
    public ResultCallback setFileName( String fileName ) {
        // This must be set before getOutputStream runs.
        this.fileName = fileName;
        return this;
    }
}
