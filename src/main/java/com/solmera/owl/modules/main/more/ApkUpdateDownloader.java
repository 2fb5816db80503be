package com.solmera.owl.modules.main.more;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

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
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.a(R.drawable.ic_launcher).setProgress(0, 0, true);
        builder.a(context.getResources().getString(R.string.xy_update));
        String owlStringUrl = ApiUrls.getInstance().apkUrl + "?v=" + version;
        HttpRequest request = new HttpRequest(owlStringUrl);
        request.setMode(1);
        String localOwl = ApkCache.getApkFile("owl.apk");

        File file = new File(localOwl);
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
