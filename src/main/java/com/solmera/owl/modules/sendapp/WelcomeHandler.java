/*
 * Main-thread handler for the welcome screen, receiving messages from WifiRefreshTask,
 * PeerInfoListener and WifiConnectWaiter. Messages 2 and 8 rebuild wifiList from the latest scan
 * set and the peers in entityCountMap. Message 4 shows the connected SSID. Message 22 closes the
 * loading dialog and opens the share list. Message 0 registers the peer listener on the shared
 * socket.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.owl.modules.sendapp.entity.WifiInfoEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class WelcomeHandler extends Handler {
	private final List wifiList;
	private final HashSet savedWifiSet;
	private final ApListAdapter adapter;
	private final View emptyView;
	private final TextView countText;
	private final ImageView iconView;
	private final TextView ssidText;
	final SendAppWelcome activity;
	private PeerInfoListener peerListener;

	WelcomeHandler(SendAppWelcome activity, List wifiList,
			HashSet savedWifiSet, ApListAdapter adapter, View emptyView,
			TextView countText, ImageView icon, TextView ssid) {
		this.activity = activity;
		this.wifiList = wifiList;
		this.savedWifiSet = savedWifiSet;
		this.adapter = adapter;
		this.emptyView = emptyView;
		this.countText = countText;
		this.iconView = icon;
		this.ssidText = ssid;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// Scanned hotspots come first and socket peers after them. With 2 hotspots and 1 peer,
			// the count text reads 3.
			wifiList.clear();
			wifiList.addAll(savedWifiSet);
			wifiList.addAll(new ArrayList(activity.entityCountMap.keySet()));
			adapter.notifyDataSetChanged();
			if (wifiList.size() > 0) {
				emptyView.setVisibility(View.GONE);
				countText.setText("" + wifiList.size() + "");
				activity.delayCheckNetwork(iconView);
			} else {
				countText.setText("");
				emptyView.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			ConnectivityManager manager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// msg.obj is the SSID that WifiRefreshTask reads. It is shown only while Wi-Fi is
			// connected; otherwise both texts are blanked and the empty view is left as it was.
			boolean isWifiOpen = info.isConnected();
			if (isWifiOpen) {
				ssidText.setText(msg.obj.toString());
				if (wifiList.size() > 0) {
					emptyView.setVisibility(View.GONE);
					countText.setText("" + wifiList.size() + "");
				} else {
					countText.setText("");
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				ssidText.setText("");
				countText.setText("");
			}
			break;
		// Same rebuild as message 2. WifiRefreshTask sends 8 after each scan, while
		// PeerInfoListener sends 2 when a peer arrives.
		case 8:
			wifiList.clear();
			wifiList.addAll(savedWifiSet);
			wifiList.addAll(new ArrayList(activity.entityCountMap.keySet()));
			adapter.notifyDataSetChanged();
			if (wifiList.size() > 0) {
				emptyView.setVisibility(View.GONE);
				countText.setText("" + wifiList.size() + "");
				activity.delayCheckNetwork(iconView);
			} else {
				countText.setText("");
				emptyView.setVisibility(View.VISIBLE);
			}
			break;
		// WifiConnectWaiter sends this once the hotspot is joined. The share list opens with type
		// 2, and this screen is not finished.
		case 22:
			activity.loadingDialog.dismiss();
			Intent intent = new Intent(activity, ShareAppListActivity.class);
			intent.putExtra("type", 2);
			activity.startActivity(intent);
			break;
		case 0:
			// One listener, registered again after a room cleared the receivers: a second one
			// would wait on a message the first has read.
			if (peerListener == null) {
				peerListener = new PeerInfoListener(this, WifiInfoEntity.class);
			}
			// Registers for message type 4, the type TerminalInfoListener uses for its replies.
			ShareSocketHelper
					.getSocket()
					.addTcpReceiver(4, peerListener);
		default:
			break;
		}
	}
}
