/*
 * True only for a read-write mount; a read-only mount gives false.
 */
package com.solmera.framework.util;

import android.os.Environment;

public class StorageUtils {

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
