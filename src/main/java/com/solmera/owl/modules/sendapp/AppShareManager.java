/*
 * Connects the app-sharing screens to the shared socket from ShareSocketHelper by registering
 * receivers for numbered TCP message types, and works out an item's install status. loadAppList
 * registers receivers for app lists (types 8 and 6) and disconnect notices (13). requestClientList
 * handles client lists (11), and startFileServer answers file requests (9). release clears every
 * receiver.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.BaseAdapter;

import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.owl.modules.sendapp.entity.ClientInfoEntity;
import com.solmera.owl.util.AppManager;
import com.solmera.sdk.socket.receiver.ObjectReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppShareManager {
	/**
	 * Static map of known clients, keyed by IP. ClientListCallback empties it and rebuilds it from
	 * each client list.
	 */
	public static HashMap<String, ClientInfoEntity> clientsByIp = new HashMap<String, ClientInfoEntity>();
	
	public void loadAppList(List<AppItem> list, BaseAdapter adapter, ShareAppListActivity activity){
		ObjectReceiver<ArrayList<AppItem>> listReceiver = new AppListCallback(this, new ArrayList<AppItem>().getClass(), activity, list, adapter);
    	// The raw ArrayList class passed to the constructor carries no element type; setting the
    	// TypeToken's type supplies List<AppItem>.
    	listReceiver.setType(new AppListTypeToken(this).getType());
    	ShareSocketHelper.getSocket().addTcpReceiver(8, listReceiver);
    	// The same receiver instance handles both types 8 and 6, so both add to the same list and
    	// adapter.
    	ShareSocketHelper.getSocket().addTcpReceiver(6, listReceiver);
    	ShareSocketHelper.getSocket().addTcpReceiver(13, new ClientRefreshCallback(this, activity));
	}
	
	/**
	 * Status codes: 3 when the installed version is at least the offered one, and 4 when the app
	 * is installed but older. For example, installed 5 and offered 6 gives 4. When the app is not
	 * installed, the result is 2 if the cached file exists with exactly filelen bytes, otherwise
	 * 0. A null or empty package name also gives 0.
	 */
	public int getItemStatus(Context context, String packegName ,int version,String filepagk,long filelen){
		int status = 0;
        if (packegName != null && !"".equals(packegName)) {
            try {
                int installVersion = AppManager.getVersionCode(context, packegName);
                if (installVersion >= version) {
                    status = 3;
                } else {
                    status = 4;
                }
            } catch (PackageManager.NameNotFoundException e) {
                File file = new File(filepagk);
                if (file.exists() && file.length() == filelen) {
                    status = 2;
                }
            }
        } 
        return status;
	}
	
	
	public void requestClientList(List<AppItem> appList, ShareAppListActivity activity){
		ObjectReceiver<ArrayList<ClientInfoEntity>> listReceiver = new ClientListCallback(this, new ArrayList<ClientInfoEntity>().getClass(), appList, activity);
		listReceiver.setType(new ClientListTypeToken(this).getType());
    	ShareSocketHelper.getSocket().addTcpReceiver(11, listReceiver);
	}
	
	public void startFileServer(BaseAdapter adapter, List<AppItem> list){
		ShareSocketHelper.getSocket().addTcpReceiver(9,new FileServeTask(this, adapter, list));
	}
	
	public void release(){
		ShareSocketHelper.getSocket().clearReceivers();
	}
}
