/*
 * Walks the paths in array order and deletes each one whose file exists.
 */
package com.solmera.framework.net.file;

import java.io.File;

/**
 * Removes downloaded APK files, e.g. once the package is installed or its download is cancelled.
 */
public class ApkFileProcessor {

	/**
	 * Deletes each path that names an existing file; missing files are skipped.
	 */
	public void deleteFiles(String[] paths) {
		for (String path : paths) {
			File file = new File(path);
			// The exists check skips paths that name no file instead of trying to delete them.
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
