/*
 * Adapts a string response for a DownloadStartCallback owner: callback casts the reply to a String
 * and forwards it to onPathReady, whose body is empty.
 */
package com.solmera.owl.service;

import com.solmera.framework.http.callback.StringCallback;

class ApkPathCallback extends StringCallback {

    final DownloadStartCallback owner;

    ApkPathCallback(DownloadStartCallback owner) {
        this.owner = owner;
    }

    @Override
    public void callback(Object info) {
        String downPath = (String) info;
        onPathReady(downPath);
    }

    public void onPathReady(String downPath) {

    }

}
