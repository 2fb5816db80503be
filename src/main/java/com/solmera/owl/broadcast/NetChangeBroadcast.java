/*
 * Reacts to connectivity broadcasts in two ways. When Wi-Fi is down but mobile data is up and
 * downloads are set to Wi-Fi only, it sends DownloadService action 2. When Wi-Fi is connected and
 * at least one whole day has passed since the last check, it posts the owned-game list to the
 * index page API. AppUpdateCallback stores the result and the check time. UpdateNotifyCallback,
 * set as the response handler, calls showUpdateNotification when the database lists updatable
 * games.
 */
package com.solmera.owl.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.IndexPage;
import com.solmera.owl.entity.StringJson;
import com.solmera.owl.json.AppInfoBasicSerializer;
import com.solmera.owl.json.StringJsonDeserializer;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.more.ownerGame.OwnerGameActivity;
import com.solmera.owl.service.DownloadService;

/**
 * 监听wifi变化，切换wifi时启动下载
 *
 */
public class NetChangeBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 网络监听
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // The mobile network info may be null on devices without a mobile radio. gprsState then
        // stays null and the download check is skipped.
        NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State gprsState = null;
        if (gprs != null) {
            gprsState = gprs.getState();
        }
        if (null != wifi && null != gprsState) {
            if (!State.CONNECTED.equals(wifi) && State.CONNECTED.equals(gprsState)) {
                // DownloadService is started only when the Wi-Fi-only preference is on.
                if (AppPrefs.getDownloadWifiOnly(context)) {
                    Intent operationIntent = new Intent(context, DownloadService.class);
                    operationIntent.putExtra("action", 2);
                    context.startService(operationIntent);
                }
            }
        }

        if (null != wifi && State.CONNECTED.equals(wifi)) {
            long lastCheckTime = AppPrefs.getLastCheckUpdateTime(context);
            // Despite its name, delaySeconds counts whole days, because the last-check time is in
            // seconds. For example, a check 90000 s ago gives 1 and triggers a request, while one
            // 80000 s ago gives 0 and is skipped.
            int delaySeconds = (int) ((System.currentTimeMillis() / 1000 - lastCheckTime) / (60 * 60 * 24));
            if (delaySeconds > 0)
                requestAppList(context);
        }

    }

    /**
     * Sends the owner games as a JSON string in the "list" parameter, using AppInfoBasicSerializer
     * for each AppInfo. The listener and the response handler are two separate callbacks on the
     * same request.
     */
    private void requestAppList(final Context context) {
        HttpRequest req = new HttpRequest(ApiUrls.getInstance().indexPage);

        Gson gson = new GsonBuilder().registerTypeAdapter(AppInfo.class, new AppInfoBasicSerializer()).create();

        // add local ownerGames
        req.addParam("list", (Object) gson.toJson(GameInfoDao.getInstance(context).getOwnerGames()));
        req.setListener(new AppUpdateCallback(this, context));

        // The handler gets its own Gson with StringJsonDeserializer and is told to parse the
        // response as IndexPage.
        req.setResponseHandler(new UpdateNotifyCallback(this, context).setGson(new GsonBuilder().registerTypeAdapter(StringJson.class, new StringJsonDeserializer())
                .create()).setBackType(IndexPage.class));

        req.start(context);
    }

    /**
     * Tapping the notification opens OwnerGameActivity with MainActivity's parent stack beneath
     * it. The notification is posted with id 17, the same id PushMessageReceiver uses, so each
     * replaces whichever of the two is showing.
     */
    final void showUpdateNotification(final Context context, String title, String content) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo_48, 1)
                .setSmallIcon(R.drawable.logo_small_48, -2).setContentTitle(title).setContentText(content)
                .setAutoCancel(true).setOnlyAlertOnce(true);

        Intent resultIntent = new Intent(context, OwnerGameActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
        // reused and its extras are updated.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(17, notificationBuilder.getNotification());
    }

}
