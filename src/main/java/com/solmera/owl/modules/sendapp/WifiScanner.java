/*
 * Turns a Wi-Fi scan into sharer entries. Only SSIDs starting with XY_ are kept, and the rest of
 * each SSID is Base64-decoded back into the sharer's name, matching how WifiItemClickListener
 * builds the SSID. Each entry gets type 2, marking it as a hotspot to join.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.Base64;

import com.solmera.owl.modules.sendapp.entity.WifiInfoEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WifiScanner {
	public Context context;
	private WifiApHelper wifiHelper;
	boolean hotspotMode = false;
	boolean wifiEnabled = false;

	public WifiScanner(Context context) {
		this.context = context;
		wifiHelper = new WifiApHelper(this.context);
		// wifiEnabled records the state at construction only; scanWifiNetworks checks the state
		// again on every call.
		wifiEnabled = wifiHelper.isWifiEnabled();
	}

	public List<WifiInfoEntity> scanWifiNetworks() {
		List<WifiInfoEntity> infolist = new ArrayList<WifiInfoEntity>();
		if (!wifiHelper.isWifiEnabled()) {
			// Wi-Fi is switched on if it is off before the scan results are read.
			wifiHelper.enableWifiAndReport();
		}
		List<ScanResult> results = wifiHelper.scanNetworks();
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				ScanResult result = results.get(i);
				String ssid = result.SSID;
				if (!ssid.startsWith("XY_")) {
					continue;
				}
				ssid = ssid.substring(ssid.indexOf("XY_") + 3);
				try {
					// The decoded bytes become a String in the platform's default charset.
					ssid = new String(Base64.decode(
							ssid.getBytes("UTF-8"), 0));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				WifiInfoEntity entity = new WifiInfoEntity();
				entity.name = ssid;
				entity.type = 2;
				infolist.add(entity);
			}
		}
		return infolist;
	}
}
