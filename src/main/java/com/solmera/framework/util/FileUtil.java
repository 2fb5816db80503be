/*
 * Handles files on external storage. getRootDir checks the mount state first. createFile makes
 * missing folders and the file, and writeToFile and saveBitmap build on it to write streams or PNG
 * bitmaps. formatSize turns a byte count into short text with 1024-based units.
 */
package com.solmera.framework.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Files on the external storage: folders, copies, saved bitmaps and readable sizes.
 */
public class FileUtil {

	/**
	 * The external storage's root; throws when no storage is mounted.
	 */
	public static String getRootDir() throws FileNotFoundException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new FileNotFoundException("no external storage");
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Makes the file and its folders if they are missing; an existing file is kept as it is.
	 */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// Folders must come first, because createNewFile throws IOException when the parent
			// folder is missing.
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * Copies the whole stream and closes both ends.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 only at the end of the stream. Each pass writes exactly the n bytes
			// it got.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			// Both streams are closed even when reading or writing throws, so callers must not
			// close them again.
			in.close();
			out.close();
		}
	}

	public static void writeToFile(InputStream in, String path) throws IOException {
		// copy closes the FileOutputStream opened here. Opening without append truncates an
		// existing file.
		copy(in, new FileOutputStream(createFile(path)));
	}

	public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
		// createFile only makes sure the folders and file exist; the stream below overwrites any
		// old content.
		createFile(file.getAbsolutePath());
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 1023 gives "1023B", 1536 gives "1.50K", 5242880 gives "5.00M".
	 */
	public static String formatSize(long size) {
		return formatSize((float) size);
	}

	public static String formatSize(float size) {
		// Thresholds are exclusive, so 1048576 is not below 1024*1024 and gives "1.00M".
		if (size < 1024) {
			return (int) size + "B";
		} else if (size < 1024 * 1024) {
			// Locale.US keeps a dot as the decimal mark whatever the device language.
			return String.format(Locale.US, "%.2fK", size / 1024);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.2fM", size / (1024 * 1024));
		}
		// Every size from 1073741824 bytes upward is shown in G, for example 3221225472 gives
		// "3.00G".
		return String.format(Locale.US, "%.2fG", size / (1024 * 1024 * 1024));
	}

	public static String formatFileSize(long size) {
		return formatSize(size);
	}
}
