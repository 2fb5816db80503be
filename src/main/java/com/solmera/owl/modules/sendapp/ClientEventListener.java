/*
 * Handles peer traffic on the share list. Any bytes arriving from an ip are treated as that peer
 * leaving: its client entry, its uid and every shared app from that ip are dropped, then the
 * screen refreshes. A newly connected socket triggers ShareAppManager.pushUserList with a snapshot
 * of the current clients.
 */
package com.solmera.owl.modules.sendapp;

import android.widget.BaseAdapter;

import com.solmera.owl.modules.sendapp.entity.ClientInfoEntity;
import com.solmera.sdk.socket.receiver.BytesReceiver;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

class ClientEventListener extends BytesReceiver {
	private final ShareAppManager manager;
	private final BaseAdapter adapter;
	final ShareAppListActivity activity;

	ClientEventListener(ShareAppManager manager, ShareAppListActivity activity,
			BaseAdapter adapter) {
		this.manager = manager;
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void deliver(String ip, byte[] data) {
		if (ShareAppManager.clients.containsKey(ip)) {
			ClientInfoEntity client = ShareAppManager.clients.get(ip);
			ShareAppManager.uids.remove(client.uid);
			ShareAppManager.clients.remove(ip);
		}
		int count = ShareAppManager.sharedApps.size();
		// After a removal the next item slides into index i, so both i and count step back. For
		// items from ips x, x and y, both x items go and y stays.
		for (int i = 0; i < count; i++) {
			if (ShareAppManager.sharedApps.get(i).ip.equals(ip)) {
				ShareAppManager.sharedApps.remove(i);
				count--;
				i--;
				continue;
			}
		}
		// The refresh comes after the pruning so the activity and the adapter see the reduced
		// collections.
		activity.updateClients(ShareAppManager.clients);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void handleSocket(Socket socket) {
		List<ClientInfoEntity> clientlist = new ArrayList<ClientInfoEntity>(
				ShareAppManager.clients.values());
		manager.pushUserList(clientlist, activity);
	}
}
