/*
 * Keeps track of temporary files created under the JVM's temporary directory so that clear can
 * remove them all together.
 */
package com.solmera.owl.modules.share;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DefaultTempFileManager implements TempFileManager {
    
    private final String tmpDir;
    
    /**
     * Every file handed out, in creation order; emptied by clear.
     */
    private final List<TempFile> tempFiles;
    
    public DefaultTempFileManager() {
        tmpDir = System.getProperty("java.io.tmpdir");
        tempFiles = new ArrayList<TempFile>();
    }

    @Override
    public TempFile createTempFile() throws IOException {
        DiskTempFile tempFile = new DiskTempFile(tmpDir);
        tempFiles.add(tempFile);
        return tempFile;
    }

    @Override
    public void clear() {
        // An exception from one delete is swallowed so the remaining files are still deleted and
        // the list is always cleared.
        for (TempFile file : tempFiles) {
            try {
                file.delete();
            } catch (Exception ignored) {
            }
        }
        tempFiles.clear();
    }

}
