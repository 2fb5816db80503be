/*
 * Refreshes the DownloadHandler's adapter on any message, running on the thread whose Looper the
 * handler was created on.
 */
package com.solmera.owl.modules.sendapp;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler{

    final DownloadHandler downloader;

    ProgressHandler(DownloadHandler downloader){
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        downloader.adapter.notifyDataSetChanged();
    }
}
