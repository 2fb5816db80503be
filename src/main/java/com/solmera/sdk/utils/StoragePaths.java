/*
 * Builds paths under the external storage root: a hidden .xysdk folder and its .temp subfolder.
 * When storage is not mounted the root is empty, giving "/.xysdk" and "/.xysdk/.temp".
 */
package com.solmera.sdk.utils;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

	public static String getTempPath() {
		return getXysdkPath() + "/.temp";
	}

	public static String getXysdkPath() {
		return getExternalStoragePath() + "/.xysdk";
	}

	public static String getExternalStoragePath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist)// 如果SD卡存在
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录

		return sdDir != null ? sdDir.toString() : "";
	}

}
