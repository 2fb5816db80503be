/*
 * startSoftAp ignores its config and turns the flag on at once; the platform applies the config
 * and reports WIFI_AP_STATE_ENABLING first.
 */
package com.solmera.owl.modules.sendapp;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stands in for the phone's Wi-Fi hotspot, a device Robolectric does not have. The hidden calls
 * WifiApHelper falls back to on this platform, startSoftAp and stopSoftAp, turn it on (with the
 * config last given to setWifiApConfiguration) and off; getWifiApState and isWifiApEnabled report
 * it. Everything else is Robolectric's Wi-Fi. src/test/resources/robolectric.properties applies it
 * to every run under Robolectric.
 */
@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {

	private static boolean hotspotOn;

	@Implementation
	protected boolean startSoftAp(WifiConfiguration config) {
		hotspotOn = true;
		return true;
	}

	@Implementation
	protected boolean stopSoftAp() {
		hotspotOn = false;
		return true;
	}

	@Implementation
	protected int getWifiApState() {
		return hotspotOn ? WifiManager.WIFI_AP_STATE_ENABLED : WifiManager.WIFI_AP_STATE_DISABLED;
	}

	@Implementation
	protected boolean isWifiApEnabled() {
		return hotspotOn;
	}

	@Resetter
	public static void resetHotspot() {
		hotspotOn = false;
	}
}
