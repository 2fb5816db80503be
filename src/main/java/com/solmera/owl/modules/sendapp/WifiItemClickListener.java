/*
 * Handles a tap on a found sharer. A type 4 entry is a socket peer and opens the share list
 * directly at its ip and port. A type 2 entry is a hotspot that must be joined first. Joining adds
 * and enables a network config and records the previous and new network ids on the welcome screen.
 * It then leaves the wait to a WifiConnectWaiter thread, whose message 22 later opens the list.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;

import com.solmera.framework.util.LogUtil;
import com.solmera.owl.modules.sendapp.entity.WifiInfoEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;

class WifiItemClickListener implements AdapterView.OnItemClickListener {
	final SendAppWelcome welcome;
	final List wifiList;

	WifiItemClickListener(SendAppWelcome welcome, List wifiList) {
		this.welcome = welcome;
		this.wifiList = wifiList;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps outside the list are ignored. sendStarted is set before branching, which makes
		// WifiRefreshTask wait at its next pass.
		if (this.wifiList.size() > 0
				&& this.wifiList.size() - 1 >= position) {
			welcome.sendStarted = true;
			SendAppWelcome.isSending = true;
			WifiInfoEntity entity = (WifiInfoEntity) this.wifiList
					.get(position);
			if (entity.type == 4) {
				Intent intent = new Intent(welcome,
						ShareAppListActivity.class);
				intent.putExtra("ip",
						((WifiInfoEntity) this.wifiList.get(position)).ip
								.toString());
				intent.putExtra("port",
						((WifiInfoEntity) this.wifiList.get(position)).port);
				intent.putExtra("type", 4);
				welcome.startActivity(intent);
			} else if (entity.type == 2) {
				try {
					welcome.loadingDialog.setLoadingText("正在加入网络...");
					welcome.loadingDialog.show();
					String name = ((WifiInfoEntity) this.wifiList
							.get(position)).name;
					try {
						// Builds the SSID the way WifiScanner reverses it: XY_ followed by Base64
						// of the UTF-8 name, so Ann becomes XY_QW5u. Flag 0 is Base64.DEFAULT,
						// which appends a newline, hence the trim.
						name = Base64.encodeToString(name.trim().getBytes(
								"UTF-8"), 0).trim();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					final String ssid = ("XY_" + name.trim());
					WifiApHelper helper = new WifiApHelper(welcome);
					WifiManager wifiManager = (WifiManager) welcome
							.getSystemService(Context.WIFI_SERVICE);
					if (((ConnectivityManager) welcome
							.getSystemService(Context.CONNECTIVITY_SERVICE))
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
							.isConnected()) {
						// The previous network id is kept only when Wi-Fi was connected at the
						// moment of the tap.
						welcome.previousNetworkId = wifiManager
								.getConnectionInfo().getNetworkId();
					}
					WifiConfiguration newNet = helper.createConfig(ssid,
							"111111111", 3);
					int networkId = wifiManager.addNetwork(newNet);
					welcome.createdNetworkId = networkId;
					// Passing true disables the other configured networks, so the device moves
					// onto the hotspot.
					wifiManager.enableNetwork(networkId, true);
					final Thread watchThread = new Thread(
							new WifiConnectWaiter(this, helper, ssid));
					// Cancelling the dialog goes to a ThreadInterruptListener holding the watcher
					// thread.
					welcome.loadingDialog
							.setOnCancelListener(new ThreadInterruptListener(
									this, watchThread));
					watchThread.start();
				} catch (Exception e) {
					LogUtil.error(e.toString());
				}
			}
		}
	}
}
