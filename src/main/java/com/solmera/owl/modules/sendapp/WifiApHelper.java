/*
 * Wraps a single WifiManager and keeps no other state. createConfig builds configs for joining a
 * network; createWpa2Config and createOpenConfig build hotspot configs for enableApMode and
 * disableApMode. The address methods return the platform's ints, and ipToString turns them into
 * dotted text. Every reflective call goes through invoke, which hands back the platform's own
 * exception.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.solmera.framework.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Wi-Fi and the hotspot (access point) for the send-apps and share screens.
 * <p>
 * The hotspot calls are hidden by the platform and made by reflection: setWifiApEnabled and
 * isWifiApEnabled. Where setWifiApEnabled is gone (Android 8 on) the helper falls back to the
 * hidden startSoftAp and stopSoftAp. Where neither can open a hotspot, as under a host with no
 * hotspot device, enableApMode throws and isApEnabled stays false: the callers then show their
 * failure or keep waiting.
 * <p>
 * Addresses are ints in the platform's order: the first byte of a.b.c.d is the lowest.
 */
public class WifiApHelper {

	private final WifiManager wifiManager;

	public WifiApHelper(Context context) {
		// The application context keeps the helper from holding on to an activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public void enableWifi() {
		wifiManager.setWifiEnabled(true);
	}

	/**
	 * Turns Wi-Fi on for a scan; a hotspot still on is closed first, since the two cannot run
	 * together.
	 */
	public void enableWifiAndReport() {
		// A failure to close the hotspot is only logged, and Wi-Fi is turned on anyway.
		if (isApEnabled()) {
			try {
				disableApMode(null);
			} catch (Exception e) {
				LogUtil.error(e.toString());
			}
		}
		// false means the request was refused; it is only logged.
		boolean done = wifiManager.setWifiEnabled(true);
		LogUtil.log("enable wifi: " + done);
	}

	/**
	 * Asks for a new scan and returns the results known so far (null when there are none).
	 */
	public List<ScanResult> scanNetworks() {
		// startScan only asks for a scan. Results come later, so the list returned is from an
		// earlier scan.
		wifiManager.startScan();
		return wifiManager.getScanResults();
	}

	public WifiInfo getWifiInfo() {
		return wifiManager.getConnectionInfo();
	}

	public boolean isApEnabled() {
		try {
			// Any failure, a missing method or a null result included, reads as false.
			Method method = WifiManager.class.getMethod("isWifiApEnabled");
			return (Boolean) method.invoke(wifiManager);
		} catch (Exception e) {
			LogUtil.error(e.toString());
			return false;
		}
	}

	/**
	 * The hotspot's own config: WPA2 with a pre-shared key, SSID and key unquoted.
	 */
	public WifiConfiguration createWpa2Config(String ssid, String pwd) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		config.preSharedKey = pwd;
		// Open auth with RSN and CCMP for both cipher sets gives WPA2 with AES only.
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		// KeyMgmt.WPA2_PSK, which the platform hides.
		config.allowedKeyManagement.set(4);
		config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		return config;
	}

	/**
	 * An open hotspot's config.
	 */
	public WifiConfiguration createOpenConfig(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		// KeyMgmt NONE with no WEP key makes the network open.
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return config;
	}

	/**
	 * A config to join a network: type 1 open, 2 WEP, 3 WPA. SSID and key are quoted, as the
	 * platform wants them for joining.
	 */
	public WifiConfiguration createConfig(String ssid, String pwd, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// Owl is stored as "Owl", quotes included.
		config.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			// WEP: the key goes in slot 0, which is also the transmit key, with shared-key auth.
			config.hiddenSSID = true;
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (type == 3) {
			// WPA: TKIP and CCMP are both allowed, so the config matches either cipher the network
			// uses.
			config.preSharedKey = "\"" + pwd + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		}
		// Any other type leaves only the quoted SSID set.
		return config;
	}

	/**
	 * Opens the hotspot with the config. Wi-Fi is turned off first. vendorProfile is for phones
	 * (HTC, Lenovo) whose platform reads the hotspot's SSID and key from its own profile field of
	 * the config: it is filled in where the config has one.
	 */
	public void enableApMode(WifiConfiguration config, boolean vendorProfile) throws Exception {
		// The profile is filled before the hotspot call so the platform reads it.
		if (vendorProfile) {
			fillVendorProfile(config);
		}
		wifiManager.setWifiEnabled(false);
		Method method;
		try {
			// Only a missing method picks the startSoftAp path; failures inside setWifiApEnabled
			// come out of invoke.
			method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
		} catch (NoSuchMethodException e) {
			startSoftAp(config);
			return;
		}
		// The call's return value is not looked at: only an exception marks failure here.
		invoke(method, config, true);
	}

	/**
	 * Closes the hotspot; a null config closes whatever hotspot is open.
	 */
	public void disableApMode(WifiConfiguration config) throws Exception {
		Method method;
		try {
			method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
		} catch (NoSuchMethodException e) {
			// On this path the config is not used, since stopSoftAp takes no arguments.
			invoke(WifiManager.class.getMethod("stopSoftAp"));
			return;
		}
		invoke(method, config, false);
	}

	public boolean isConnectedToSsid(String ssid) {
		WifiInfo info = wifiManager.getConnectionInfo();
		// Address 0 means no IP yet, which counts as not connected even when the SSID already
		// matches.
		if (info == null || info.getIpAddress() == 0) {
			return false;
		}
		String current = info.getSSID();
		// getSSID may return the name quoted, so both forms match: Owl matches Owl and "Owl".
		return ssid.equals(current) || ("\"" + ssid + "\"").equals(current);
	}

	/**
	 * The address of the network's DHCP server: on a hotspot, the phone that opened it.
	 */
	public int getServerAddress() {
		DhcpInfo info = wifiManager.getDhcpInfo();
		// Returns 0 when there is no DHCP info; ipToString shows that as 0.0.0.0.
		return info == null ? 0 : info.serverAddress;
	}

	public int getCurrentIpAddress() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? 0 : info.getIpAddress();
	}

	public static String ipToString(int ip) {
		// Lowest byte first: 0x0100A8C0 gives 192.168.0.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	private void startSoftAp(WifiConfiguration config) throws Exception {
		// The config is stored as the hotspot config, then the same config is passed to
		// startSoftAp.
		Method setConfig = WifiManager.class.getMethod("setWifiApConfiguration", WifiConfiguration.class);
		invoke(setConfig, config);
		Method start = WifiManager.class.getMethod("startSoftAp", WifiConfiguration.class);
		// A false or null result from startSoftAp both count as failure.
		if (!Boolean.TRUE.equals(invoke(start, config))) {
			throw new IllegalStateException("hotspot not started");
		}
	}

	private Object invoke(Method method, Object... args) throws Exception {
		try {
			return method.invoke(wifiManager, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// The platform's own exception, e.g. SecurityException, reaches the caller instead of
			// the reflection wrapper. A cause that is an Error, or no cause at all, keeps the
			// wrapper.
			throw cause instanceof Exception ? (Exception) cause : e;
		}
	}

	private static void fillVendorProfile(WifiConfiguration config) {
		try {
			// The field is private, so it is looked up as declared and opened with setAccessible.
			Field profileField = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
			profileField.setAccessible(true);
			Object profile = profileField.get(config);
			// When the config holds no profile object, there is nothing to fill.
			if (profile == null) {
				return;
			}
			Class<?> profileClass = profile.getClass();
			profileClass.getField("SSID").set(profile, config.SSID);
			profileClass.getField("key").set(profile, config.preSharedKey);
			// secureType follows the key: no preSharedKey means "open", otherwise "wpa2-psk".
			profileClass.getField("secureType").set(profile, config.preSharedKey == null ? "open" : "wpa2-psk");
			profileClass.getField("dhcpEnable").setInt(profile, 1);
		} catch (Exception e) {
			// No vendor profile on this platform: the plain config serves.
			LogUtil.log(e.toString());
		}
	}
}
