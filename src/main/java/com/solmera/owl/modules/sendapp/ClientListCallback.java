/*
 * Handles a client list (type 11). It drops the apps of clients that went offline, rebuilds
 * AppShareManager.clientsByIp from the new list, and then has the activity redraw. The order
 * matters: after the first loop the map holds only clients missing from the new list, and the
 * second loop uses that to prune the app list.
 */
package com.solmera.owl.modules.sendapp;

import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.owl.modules.sendapp.entity.ClientInfoEntity;
import com.solmera.sdk.socket.receiver.ObjectReceiver;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

class ClientListCallback extends ObjectReceiver<ArrayList<ClientInfoEntity>> {
	final AppShareManager manager;
	final List list;
	final ShareAppListActivity activity;
	ClientListCallback(AppShareManager manager, Class c, List list, ShareAppListActivity activity){
		super(c);
		this.manager = manager;
		this.list = list;
		this.activity = activity;
	}

	@Override
	public void deliver(String sender, ArrayList<ClientInfoEntity> t) {
		//remove user alreadly exist
		for(ClientInfoEntity client : t){
			// Resolves "0" to the sender, the same key the rebuild below will store, so a host
			// entry from an earlier list still matches.
			String ip = client.ip.equalsIgnoreCase("0") ? sender : client.ip;
			if(AppShareManager.clientsByIp.containsKey(ip)){
				AppShareManager.clientsByIp.remove(ip);
			}
		}
		//remove offline user app list
		int size = list.size();
		// Removing an item shifts the later ones down, so both size and i are decremented and the
		// same index is checked again.
		for(int i=0;i<size;i++){
			AppItem item = (AppItem)list.get(i);
			if(AppShareManager.clientsByIp.containsKey(item.ip)){
				list.remove(i);
				size--;
				i--;
			}
		}
		// The map is emptied and refilled, so it ends up holding exactly the clients in the new
		// list.
		AppShareManager.clientsByIp.clear();
		for(ClientInfoEntity client : t){
			//ip of client is 0 mean to the host
			if(client.ip.equalsIgnoreCase("0")){
				client.ip = sender;
			}
			AppShareManager.clientsByIp.put(client.ip, client);
		}
		activity.updateClients(AppShareManager.clientsByIp);
		activity.adapter.notifyDataSetChanged();
	}
	

	@Override
	public void handleSocket(Socket socket) {
		
	}
}
