/*
 * Returns the saved file's name as the result instead of reading its contents.
 */
package com.solmera.framework.http.callback;

/**
 * 存储文件回调
 *
 */
public abstract class FilePathCallback extends FileCallback {
    @Override
    public Object bindData2BackType() {
        return getFileName();
    }

    public String getFileName() {
        return fileName;
    }

}
