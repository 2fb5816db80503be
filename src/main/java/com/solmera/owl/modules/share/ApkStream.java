/*
 * Counts the bytes handed out and bumps the done count in the shared statistics once the total
 * reaches the file length.
 */
package com.solmera.owl.modules.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The apk as the server sends it: once the whole file has been read out, the download counts as
 * done.
 */
class ApkStream extends FileInputStream {

	private final ShareStatistics statistics;
	/**
	 * Starts at the file length. Once it is zero or below, no later read counts, so one stream
	 * adds at most one finished download.
	 */
	private long remaining;

	ApkStream(File file, ShareStatistics statistics) throws FileNotFoundException {
		super(file);
		this.statistics = statistics;
		this.remaining = file.length();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int read = super.read(b, off, len);
		// A HEAD answer or a dropped connection never reads to the end, so only full transfers
		// count. An empty file never counts, because remaining starts at 0.
		if (read > 0 && remaining > 0) {
			remaining -= read;
			if (remaining <= 0) {
				statistics.incrementDoneCount();
			}
		}
		return read;
	}
}
