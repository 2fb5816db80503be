/*
 * Encodes bitmaps either as PNG bytes in memory or as a JPEG file whose folders are made first.
 */
package com.solmera.framework.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static byte[] bitmapToPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality of 100, and the whole encoded image
		// is held in memory.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Saves the bitmap as a JPEG of the given quality; false when it cannot be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(FileUtil.createFile(path));
			try {
				// Returns compress's own result, so false can also mean the encoder failed;
				// finally closes the stream either way.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Covers failures in making the file, opening it or closing it, and logs them with the
			// path.
			LogUtil.error("BitmapUtils", "save " + path, e);
			return false;
		}
	}
}
