/*
 * Handles the parsed AppIsGameInfo reply for OwlDesktopService. It stores the offset between the
 * local clock and the server timestamp and records the service's createTime. When the reply
 * carries an app list, it starts a thread that resets play counts.
 */
package com.solmera.owl.service;

import android.util.Log;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.AppIsGameInfo;

import java.util.List;

class AppGameCallback extends JsonCallback {


    final OwlDesktopService service;
    final List appList;

    AppGameCallback(OwlDesktopService service, List appList) {

        this.service = service;
        this.appList = appList;
    }

    @Override
    public void callback(Object info) {
        AppIsGameInfo appIsGame = (AppIsGameInfo) info;
        handleGameInfo(appIsGame);
    }

    public void handleGameInfo(AppIsGameInfo appIsGame) {
        if (appIsGame.timeStamp != 0) {
            // Offset in seconds, local minus server: a local time of 1000 s and a server time of
            // 990 s stores 10.
            long timeStamp = System.currentTimeMillis() / 1000 - appIsGame.timeStamp;
            AppPrefs.setTimeStamp(timeStamp, service.getApplicationContext());
        }
        service.createTime = System.currentTimeMillis();
        if (appIsGame.appList != null) {
            // The runnable works off the calling thread and reads this callback's appList from
            // construction, not the reply's list.
            new Thread(new AppListRunnable(this)).start();
            Log.d("log", "" + appIsGame.appList.size());
        }
    }
}
