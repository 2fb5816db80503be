/*
 * Receives a list of shared app items from the socket layer, fills in each item's address and
 * install status, then appends the items to the activity's list and redraws.
 * AppShareManager.loadAppList registers one instance for message types 8 and 6 and gives it the
 * List<AppItem> type from AppListTypeToken.
 */
package com.solmera.owl.modules.sendapp;

import android.widget.BaseAdapter;

import com.solmera.owl.ApkCache;
import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.sdk.socket.receiver.ObjectReceiver;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

class AppListCallback extends ObjectReceiver<ArrayList<AppItem>> {
	final AppShareManager manager;
	final ShareAppListActivity activity;
	final List list;
	final BaseAdapter adapter;
	AppListCallback(AppShareManager manager, Class c, ShareAppListActivity activity, List list, BaseAdapter adapter){
		super(c);
		this.manager = manager;
		this.activity = activity;
		this.list = list;
		this.adapter = adapter;
	}

	@Override
	public void deliver(String sender, ArrayList<AppItem> t) {
		try {
			for (AppItem item : t) {
				String apkPath = ApkCache.getApkFile(item.packegName+"_"+item.version);
				// An ip of "0" is replaced by the host address stored on ShareAppListActivity, so
				// later file requests know where to connect.
				if(item.ip.equals("0")){
					item.ip = ShareAppListActivity.hostAddress;
				}
				item.status = manager.getItemStatus(activity, item.packegName, item.version,apkPath,item.packegSize);
			}
			// Items are appended, never replacing earlier ones, so each delivery adds to what is
			// already shown.
			this.list.addAll(t);
			adapter.notifyDataSetChanged();
			activity.dismissLoading();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
	

	@Override
	public void handleSocket(Socket socket) {
		
	}
}
