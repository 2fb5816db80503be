/*
 * Receives a shared app list, marks each app with its local install status, appends the list to
 * the static sharedApps and refreshes the adapter. When its socket is handled, it pushes that same
 * list to every connected client.
 */
package com.solmera.owl.modules.sendapp;

import android.widget.BaseAdapter;

import com.solmera.owl.ApkCache;
import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.sdk.socket.receiver.ObjectReceiver;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

class AppListResponseHandler extends ObjectReceiver<ArrayList<AppItem>> {

    final ShareAppManager manager;
    List<AppItem> apps;
    final ShareAppListActivity activity;
    final BaseAdapter adapter;

    AppListResponseHandler(ShareAppManager manager, Class cls, ShareAppListActivity act, BaseAdapter adapter) {
        super(cls);
        this.manager = manager;
        this.activity = act;
        this.adapter = adapter;
    }

    @Override
    public void deliver(String ip, ArrayList<AppItem> t) {
        this.apps = t;
        for (AppItem item : this.apps) {//遍历APP列表
            // A failure for one item leaves the status it arrived with and moves on to the rest.
            try {
                // The cached APK is looked up by package name and version joined with an
                // underscore, e.g. com.x.y_7.
                String filepath = ApkCache.getApkFile(item.packegName + "_" + item.version);
                item.status = manager.getInstallStatus(activity, item.packegName, item.version, filepath, item.packegSize);//更新状态
            } catch (Exception e) {
            }
        }
        // Lists are appended, so sharing the same apps twice lists them twice.
        ShareAppManager.sharedApps.addAll(this.apps);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleSocket(Socket s) {
        manager.sendAppList(this.apps);
    }
}
