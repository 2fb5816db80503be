/*
 * Global HTTP hook that adds the app version code, channel id, device id and stored login data to
 * each HttpRequest passed to onResponse; configure does nothing and getResponseCode always returns
 * 0.
 */
package com.solmera.owl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solmera.framework.callback.GlobalHook;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.sdk.OwlSdk;
import com.solmera.sdk.utils.DeviceInfo;

import java.net.HttpURLConnection;

class CommonParamsProvider2 implements GlobalHook {
    /**
     * Zero means not yet read; it is filled from the package manager on first use and then reused.
     */
    private int versionCode;
    final Application application;

    CommonParamsProvider2(final Application application) {
        this.application = application;
    }

    // Adds the common parameters sent with every request
    @Override
    public void onResponse(final HttpRequest params) {
        if (this.versionCode == 0) {
            try {
                final PackageInfo info = this.application.getApplicationContext().getPackageManager()
                        .getPackageInfo(this.application.getApplicationContext().getApplicationInfo().packageName, 0);
                this.versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e2) {
                // If the lookup fails the field stays 0, so 0 is sent and the lookup is tried
                // again on the next request.
                e2.printStackTrace();
            }
        }
        params.addParam("versionCode", Integer.valueOf(this.versionCode));
        params.addParam("channel", (Object) OwlSdk.channelId);
        params.addParam("deviceId", (Object) DeviceInfo.getDeviceId2(this.application.getApplicationContext()));
        // token and userID are only filled from AppPrefs when the caller has not set them, so a
        // request can carry its own values.
        if (!params.getParams().containsKey("token")) {
            params.addParam("token", (Object) AppPrefs.getToken(this.application.getApplicationContext()));
        }
        if (!params.getParams().containsKey("userID")) {
            params.addParam("userID", Integer.valueOf(AppPrefs.getUserId(this.application.getApplicationContext())));
        }
        // personalID is always the stored user id, even when the caller supplied its own userID.
        params.addParam("personalID", Integer.valueOf(AppPrefs.getUserId(this.application.getApplicationContext())));
    }

    @Override
    public void configure(final HttpURLConnection http) {
    }

    @Override
    public int getResponseCode() {
        return 0;
    }
}
