/*
 * Temporary file on disk, named with a fixed prefix in the given directory, whose output stream is
 * opened at construction and closed again by delete.
 */
package com.solmera.owl.modules.share;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DiskTempFile implements TempFile{
    
    private File tempFile;
    private OutputStream outputStream;

    public DiskTempFile(String tmpDir) throws IOException {
        tempFile = File.createTempFile("NanoHTTPD-", "", new File(tmpDir));
        // Because the stream is opened here, a failure to create or open the file surfaces as an
        // IOException from the manager's createTempFile.
        outputStream = new FileOutputStream(tempFile);
    }

    @Override
    public void delete() {
        // Closes the stream before removing the file; closeQuietly ignores a null stream or a
        // failing close.
        SimpleHttpServer.closeQuietly(outputStream);
        tempFile.delete();
    }

    @Override
    public String getFilePath() {
        return tempFile.getAbsolutePath();
    }

}
