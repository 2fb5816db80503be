/*
 * parseBody opens the file by this path; delete may throw any exception.
 */
package com.solmera.owl.modules.share;

/**
 * A temp file, opened by its path.
 */
public interface TempFile {

	void delete() throws Exception;

	String getFilePath();
}
