/*
 * Waits ten seconds on the IntentService worker thread, then broadcasts NEW_FRIEND_REQUEST; the
 * intent's contents are not read.
 */
package com.solmera.owl.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class PopupNewFriendRequestIntentService extends IntentService {

    private static final String TAG = PopupNewFriendRequestIntentService.class.getSimpleName();

    public PopupNewFriendRequestIntentService() {
        super("PopupNewFriendRequestIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");

        try {
            // Blocks only the worker thread. Queued intents run one after another, each adding its
            // own 10 s wait before its broadcast. An interrupt cuts the wait short.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "send broadcast");
        Intent it = new Intent();
        it.setAction("com.solmera.owl.broadcase.NEW_FRIEND_REQUEST");
        sendBroadcast(it);

    }
}
