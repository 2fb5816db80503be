/*
 * Starts and stops OwlHandler's one-second foreground poll with the screen: screen on and unlock
 * restart it, and screen off stops it and reports an empty package name.
 */
package com.solmera.owl.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ScreenStateReceiver extends BroadcastReceiver {

    final OwlDesktopService service;

    ScreenStateReceiver(OwlDesktopService owlDesktopService) {
        service = owlDesktopService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Log.d("screen_broad", "screen is on...");
            // Any pending MCHECKTIME is removed first, since each run reposts itself; otherwise
            // two poll chains could run at once.
            service.handler.removeMessages(OwlHandler.MCHECKTIME);
            service.handler.sendEmptyMessageDelayed(OwlHandler.MCHECKTIME, 1000);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Log.d("screen_broad", "screen is off...");
            service.handler.removeMessages(OwlHandler.MCHECKTIME);
            // With the poll stopped, the foreground is reported once as an empty package name.
            service.onForegroundChanged("");
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // 解锁
            service.handler.removeMessages(OwlHandler.MCHECKTIME);
            service.handler.sendEmptyMessageDelayed(OwlHandler.MCHECKTIME, 1000);
            Log.d("screen_broad", "screen is unlock...");

        }
    }
}
