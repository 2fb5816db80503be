/*
 * Runs on the Timer thread once the location wait scheduled by startLocating expires, then stops
 * locating.
 */
package com.solmera.owl.modules.main.game;

import android.os.Message;
import android.text.TextUtils;

import com.solmera.owl.AppPrefs;

import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask {
    final NearFriendsFragment fragment;

    LocationTimeoutTask(NearFriendsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String locationInfo = AppPrefs.getLocationInfo(fragment.getActivity());
        // If no location was stored by then, the error text goes through toastHandler, since this
        // thread cannot show a toast itself.
        if(TextUtils.isEmpty(locationInfo)){
            Message msg = new Message();
            msg.obj = "定位异常，请稍后重试……";
            fragment.toastHandler.sendMessage(msg);
        }
        fragment.stopLocating();
        
    }
}
