/*
 * Turns byte progress from the HTTP layer into whole-percent steps on the task's AppInfo, along
 * with speed text, service-wide size totals, notification updates and broadcasts. State is set up
 * lazily on the first progress event. onSegmentDone tears the task down.
 */
package com.solmera.owl.service;

import com.solmera.framework.net.ProgressListener;
import com.solmera.framework.net.task.HttpTask;
import com.solmera.framework.util.FileUtil;
import com.solmera.framework.util.LogUtil;

class DownloadProgressListener implements ProgressListener {

    final DownloadTask task;
    final DownloadService service;
    /**
     * Byte count at which the next percent is credited.
     */
    long nextThreshold;
    /**
     * Bytes per remaining percent; 0 means the first progress event has not run yet.
     */
    long unitSize;
    /**
     * range at the first event, so that range stays absolute when a download resumes from an
     * offset.
     */
    private long startRange;
    private long pendingBytes;

    DownloadProgressListener(DownloadTask task, DownloadService service) {
        this.task = task;
        this.service = service;
        this.unitSize = 0;
        this.nextThreshold = 0;
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {

    }

    @Override
    public void onProgressTask(long currentBytes, long totalBytes, HttpTask t) {
        if (unitSize == 0) {
            startRange = task.appInfo.range;
            task.appInfo.state = 2;
            // totalBytes covers only this response, so it is spread over the percents still
            // missing. With 900 bytes and progress 10, that gives 900 / 90 = 10 bytes per percent.
            unitSize = totalBytes / (100 - task.appInfo.progress);
            nextThreshold = unitSize;
            task.totalLength = totalBytes;
            task.service.addTotalSize(task.totalLength);
            task.service.sendStateBroadcast(task.appInfo, 1);
        }
        task.appInfo.range = startRange + currentBytes;
        if (currentBytes >= nextThreshold) {
            long currentTime = System.currentTimeMillis();
            long timeConsuming = currentTime - task.lastTime;
            // Bytes since the previously credited threshold, which is nextThreshold - unitSize.
            long downloadSize = currentBytes - nextThreshold + unitSize;
            // Speed is refreshed only after more than a second. It is this step's bytes over the
            // elapsed ms times 1000, so 20000 bytes in 2000 ms gives 10000 per second.
            if (timeConsuming > 1000) {
                pendingBytes += downloadSize;
                task.lastTime = currentTime;
                float speed = (float) pendingBytes / timeConsuming * 1000;
                task.appInfo.speed = FileUtil.formatSize(speed) + "/S";
                pendingBytes = 0;
            }
            task.service.addCurrentSize(downloadSize);
            task.service.updateNotificationProgress();
            // Credits every percent crossed. With unitSize 10, nextThreshold 10 and currentBytes
            // 35, steps is 25 / 10 + 1 = 3, progress rises by 3 and nextThreshold becomes 40.
            long steps = (currentBytes - nextThreshold) / unitSize + 1;
            task.appInfo.progress = task.appInfo.progress + (int) steps;
            task.appInfo.currentLength = FileUtil.formatSize(task.appInfo.range);
            task.service.sendStateBroadcast(task.appInfo, 0);
            nextThreshold = nextThreshold + steps * unitSize;
            LogUtil.log("progress", "currentLength:" + currentBytes + "totleLength---" + totalBytes + "  progress---" + task.appInfo.progress + "    speed" + task.appInfo.speed);
        }

    }

    @Override
    public void onSegmentDone(long currentByte, long totalBytes) {

        // In update mode the task is reset from the stored local info. Otherwise state 1 is saved
        // only when a stored record exists.
        if (task.updateMode) {
            task.service.resetTask(task.appInfo.getLocalInfo(task.service.getApplicationContext()));
        } else {
            task.appInfo.state = 1;
            if (task.appInfo.getLocalInfo(task.service.getApplicationContext()) != null) {
                task.service.saveState(task.appInfo);
            }
        }
        task.service.sendStateBroadcast(task.appInfo.
                getLocalInfo(task.service.getApplicationContext()), 1);
        DownloadService.downloadTasks.remove(task.appInfo.packageName);
        // Subtracts the values passed in here, whereas DownloadCompleteCallback subtracts
        // totalLength from both totals.
        task.service.subtractTotalSize(totalBytes);
        task.service.subtractCurrentSize(currentByte);
        task.service.stopIfIdle();
    }
}
