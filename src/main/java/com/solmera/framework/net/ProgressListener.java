/*
 * Receives byte progress from a transfer, the ranges of finished segments, and progress tagged
 * with its HttpTask.
 */
package com.solmera.framework.net;

import com.solmera.framework.net.task.HttpTask;

public interface ProgressListener {
	
	void onProgress(long progress, long length);
	
	void onSegmentDone(long startingPos, long endingPos);
	
	void onProgressTask(long progress, long length, HttpTask task);

}
