/*
 * Starts a background download of the update package and ties it to a progress notification and a
 * completion listener. The caller passes the version, which is added to the package URL as a query
 * parameter, so each version gets its own address. Any file left at the cache path is deleted
 * first. The request is then started, and a toast confirms that the download began.
 */
package com.solmera.owl.modules.main.more;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.ApkCache;
import com.solmera.owl.R;

import java.io.File;
import java.io.FileNotFoundException;

public class ApkUpdateDownloader {

    public static void downloadNewOwl(Context context, int version) throws FileNotFoundException {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // With max 0 and indeterminate true, the progress bar shows activity without a percentage
        // until the progress notifier changes it.
        builder.setSmallIcon(R.drawable.ic_launcher).setProgress(0, 0, true);
        builder.setContentTitle(context.getResources().getString(R.string.xy_update));
        String owlStringUrl = ApiUrls.getInstance().apkFile + "?v=" + version;
        HttpRequest request = new HttpRequest(owlStringUrl);
        request.setMode(1);
        String localOwl = ApkCache.getApkFile("owl.apk");

        File file = new File(localOwl);
        // Removes a file left by an earlier download before the new request writes to the same
        // path that the listener is given.
        if (file.exists()) {
            file.delete();
        }

        DownloadOwlListener listener = new DownloadOwlListener(context, nm).setApkPath(localOwl);
        DownloadProgressNotifier progress = new DownloadProgressNotifier(builder, context, nm);

        request.setListener(listener);
        request.setProgressListener(progress);
        request.start(context);

        ToastUtils.show(context, R.string.xy_update_start);
    }


}
