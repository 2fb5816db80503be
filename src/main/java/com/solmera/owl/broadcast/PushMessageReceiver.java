/*
 * Handles Baidu push service broadcasts by action. A MESSAGE action whose app is not in front
 * becomes a notification built from the JSON fields "nickname" and "content". A RECEIVE action
 * carries a JSON reply whose response_params.user_id is saved as the push id in AppPrefs. A
 * notification CLICK is only logged.
 */
package com.solmera.owl.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.solmera.framework.util.LogUtil;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.chat.PrivateLetterActivity;
import com.solmera.owl.service.OwlDesktopService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收
 *
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String TAG = PushMessageReceiver.class.getSimpleName();

    /**
     * Tapping the notification opens PrivateLetterActivity with MainActivity's back stack. Id 17
     * is shared with NetChangeBroadcast's update notice, so each replaces the other.
     */
    private void showNotification(Context context, String title, String body) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo_48, 1)
                .setSmallIcon(R.drawable.logo_small_48, -2).setContentTitle(title).setContentText(body)
                .setAutoCancel(true).setOnlyAlertOnce(true);

        Intent resultIntent = new Intent(context, PrivateLetterActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(17, notificationBuilder.getNotification());

    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, ">>> Receive intent: \r\n" + intent);

        if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.MESSAGE")) {
            Bundle bundle = intent.getExtras();
            // The message text is expected in the "message_string" extra.
            String message = bundle
                    .getString("message_string");
            // A notification is shown only when OwlDesktopService reports that the launched app is
            // not in front.
            boolean isFront = OwlDesktopService.isInLaunchedApp();

            if (!isFront) {

                try {
                    JSONObject m = new JSONObject(message);
                    // optString returns an empty string for a missing key, so a message without
                    // those keys still gives a notification with empty text. Malformed JSON is
                    // only printed.
                    showNotification(context, m.optString("nickname"),
                            m.optString("content"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.RECEIVE")) {
            // 处理绑定等方法的返回数据

            // 获取方法
            intent.getStringExtra("method");
            // 返回内容
            String content = new String(intent
                    .getByteArrayExtra("content"));

            // 保存百度返回的userId，作为向客户端推送消息的标识
            try {
                JSONObject orig = new JSONObject(content);
                JSONObject params = orig
                        .optJSONObject("response_params");
                // A reply without response_params, for example one that is not a bind result,
                // leaves the stored push id unchanged.
                if (params == null) {
                    return;
                }
                // A missing user_id gives an empty string, which is still stored.
                String userId = params.optString("user_id");
                AppPrefs.setPushId(userId, context);
                LogUtil.log("pushMessage", "user_id:" + userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(
                "com.baidu.android.pushservice.action.notification.CLICK")) {
            // 处理通知点击动作
            Log.d(TAG, "intent=" + intent.toUri(0));
        }
    }

}
