/*
 * Turns download progress reports into a notification with a progress bar and a matching
 * broadcast, at roughly one update per hundredth of the total size. Only onProgressTask does
 * anything. Its first call sets a step of totalSize/100. After that, each call that reaches the
 * running threshold raises the threshold by one step, increments a counter that is shown as the
 * percentage, refreshes notification 101 and broadcasts the counter together with the byte counts.
 */
package com.solmera.owl.modules.main.more;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solmera.framework.net.ProgressListener;
import com.solmera.framework.net.task.HttpTask;

final class DownloadProgressNotifier
    implements ProgressListener
    {

    /**
     * Bytes per one-percent step; a value of 0 means the step has not been set yet.
     */
    long stepSize;
    /**
     * Byte count the download must reach before the next update is sent.
     */
    long nextThreshold;
    final Notification.Builder notificationBuilder;
    final Context context;
    final NotificationManager notificationManager;
    /**
     * Number of updates sent so far. It is used as the progress value out of 100 and is not
     * computed from currentSize.
     */
    private int notifyCount;

    DownloadProgressNotifier(Notification.Builder builder, Context context, NotificationManager notificationManager)
    {
      notificationBuilder = builder;
      this.context = context;
      this.notificationManager = notificationManager;
      stepSize = 0;
      nextThreshold = 0;
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
    }

    @Override
    public void onProgressTask(long currentSize, long totalSize, HttpTask task)
    {
      // initialize thresholds
      if(stepSize == 0)
      {
          // With totalSize 5,000 the step is 50, so the first update fires at 50 bytes. When
          // totalSize is below 100 the step stays 0. This branch then runs again on every call,
          // the threshold stays 0, and every call sends an update.
          stepSize = totalSize / 100;
          nextThreshold = stepSize;
      }

      // notify only when the next threshold is crossed
      if(currentSize >= nextThreshold)
      {
          // Only one step is added per call. A single large jump in currentSize therefore produces
          // one update, and the counter catches up over the calls that follow.
          nextThreshold += stepSize;
          notifyCount++;
          notificationBuilder.setProgress(100, notifyCount, false);
          Intent intent = new Intent();
          PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
          Notification notification = notificationBuilder.getNotification();
          notification.contentIntent = pending;
          // Reusing id 101 replaces the previous notification instead of adding a new one.
          notificationManager.notify(101, notification);
          sendProgressBroadcast(notifyCount, currentSize, totalSize);
      }
    }

    @Override
    public void onSegmentDone(long currentSize, long totalSize) {
    }
    
    
    
	/**
	 * Sends the counter as progress, plus the raw byte counts, under the owldownload action;
	 * DownloadProgressReceiver reads the same extra keys.
	 */
	protected void sendProgressBroadcast(int progress, long currentSize, long totalSize) {
		Intent intent = new Intent();
		intent.setAction("com.solmera.owl.broadcase.owldownload");
		intent.putExtra("progress", (int) (progress));
		intent.putExtra("currentSize", currentSize);
		intent.putExtra("totalSize", totalSize);
		context.sendBroadcast(intent);

	}
    
    
    
}
