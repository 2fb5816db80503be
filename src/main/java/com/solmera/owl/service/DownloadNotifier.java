/*
 * Keeps one ongoing notification under a fixed id. update and setProgress both post the same
 * builder again, so the last names and the last percent persist across calls.
 */
package com.solmera.owl.service;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.solmera.owl.R;

/**
 * The download service's notification: the names of the games downloading and how far they are.
 */
class DownloadNotifier {

    static final int NOTIFICATION_ID = 102;

    final NotificationManager notificationManager;
    final NotificationCompat.Builder builder;

    DownloadNotifier(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ongoing, so the user cannot swipe it away while downloads run. Alerting only once keeps
        // frequent progress updates from sounding again.
        builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo_small_48)
                .setContentTitle(context.getString(R.string.downloading)).setOngoing(true)
                .setOnlyAlertOnce(true);
    }

    /** Shows the names ("A,B"), or takes the notification away when there are none. */
    void update(String names) {
        // An empty string cancels the notification. names must not be null.
        if (names.length() == 0) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
        builder.setContentText(names);
        // Builds from everything set so far, so the last percent stays shown next to the new
        // names.
        notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
    }

    void setProgress(int percent) {
        // Example: 42 shows "42%". A cancel by update("") leaves the builder as it is, so the next
        // notification shows the old percent until setProgress runs.
        builder.setContentInfo(percent + "%");
        notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
    }
}
