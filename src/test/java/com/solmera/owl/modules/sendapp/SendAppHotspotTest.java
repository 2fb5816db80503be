/*
 * Runs the send-app screens under Robolectric with shadowed Wi-Fi to check the hotspot path from
 * both sides. Each test signs a user in through SendAppPhone, builds one screen and keeps its
 * controller in screen so tearDown can destroy it. setUp points the socket address and broadcast
 * properties at loopback addresses, and tearDown clears them. The host tests read the hotspot
 * configuration the choose-mode screen leaves in WifiManager. The join test feeds scan results,
 * clicks the listed host, then sets up a finished connection and waits for the room screen.
 */
package com.solmera.owl.modules.sendapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.ListView;

import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.modules.sendapp.entity.WifiInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * The hotspot way to send apps: a host opens a hotspot named after its user, a joining phone
 * finds it by that name and joins it.
 */
public class SendAppHotspotTest extends ServerTestBase {

	private Application app;
	private WifiManager wifi;
	/**
	 * Whichever screen the running test built; it stays null if none, and tearDown then skips it.
	 */
	private ActivityController<?> screen;

	@Before
	public void setUp() {
		// Nothing is sent beyond this machine: searches go to an address nobody listens on.
		System.setProperty("owl.socket.address", "127.0.0.4");
		System.setProperty("owl.socket.broadcast", "127.0.0.5");
		app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	}

	@After
	public void tearDown() {
		if (screen != null) {
			// Runs the remaining lifecycle so the screen does not carry on into the next test.
			screen.pause().stop().destroy();
		}
		System.clearProperty("owl.socket.address");
		System.clearProperty("owl.socket.broadcast");
	}

	@Test
	public void withoutWifiTheHostOpensAHotspotThenTheRoom() throws Exception {
		SendAppPhone.signIn(app, 1001, "大卫");
		ActivityController<SendAppChooseModelActivity> mode = Robolectric.buildActivity(SendAppChooseModelActivity.class)
				.setup();
		screen = mode;
		// With Wi-Fi off, the hotspot option is the one checked when the screen opens.
		assertTrue(((CheckBox) mode.get().findViewById(R.id.sendapp_step2_chxap)).isChecked());

		mode.get().findViewById(R.id.layout_title_right).performClick();
		// peek leaves the started intent queued, so the getNextStartedActivity call below takes
		// it.
		SendAppPhone.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		Intent room = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareAppListActivity.class.getName(), room.getComponent().getClassName());
		assertTrue(room.getBooleanExtra("ishost", false));
		assertEquals(2, room.getIntExtra("type", 2));

		WifiConfiguration hotspot = wifi.getWifiApConfiguration();
		// The SSID is XY_ plus the Base64 of the nickname's UTF-8 bytes; trim drops the line break
		// that Base64.DEFAULT adds.
		assertEquals("XY_" + Base64.encodeToString("大卫".getBytes("UTF-8"), Base64.DEFAULT).trim(), hotspot.SSID);
		assertEquals("111111111", hotspot.preSharedKey);
		assertTrue(new WifiApHelper(app).isApEnabled());
		// Opening the hotspot leaves Wi-Fi switched off.
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void aLongNicknameIsCutToFitTheHotspotsName() throws Exception {
		SendAppPhone.signIn(app, 1001, "大卫的游戏小屋里见");
		ActivityController<SendAppChooseModelActivity> mode = Robolectric.buildActivity(SendAppChooseModelActivity.class)
				.setup();
		screen = mode;
		mode.get().findViewById(R.id.layout_title_right).performClick();
		SendAppPhone.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);

		String ssid = wifi.getWifiApConfiguration().SSID;
		// An SSID holds at most 32 bytes. Worked: seven of these characters are 21 UTF-8 bytes, 28
		// Base64 characters and 31 with the prefix; an eighth would give 24, 32 and 35, so the
		// name keeps seven.
		assertTrue(ssid.getBytes("UTF-8").length <= 32);
		assertEquals("大卫的游戏小屋", new String(Base64.decode(ssid.substring(3), Base64.DEFAULT), "UTF-8"));
	}

	@Test
	public void aHotspotNamedAfterAHostIsListedAndJoined() throws Exception {
		SendAppPhone.signIn(app, 2002, "小明");
		String ssid = "XY_" + Base64.encodeToString("大卫".getBytes("UTF-8"), Base64.DEFAULT).trim();
		ScanResult found = new ScanResult();
		found.SSID = ssid;
		found.BSSID = "02:00:00:00:00:01";
		// A stranger's network nearby is not a host.
		ScanResult stranger = new ScanResult();
		stranger.SSID = "CoffeeShop";
		stranger.BSSID = "02:00:00:00:00:02";
		// The stranger is listed first, so the host is not found merely by taking the first
		// result.
		shadowOf(wifi).setScanResults(Arrays.asList(stranger, found));

		ActivityController<SendAppWelcome> welcome = Robolectric.buildActivity(SendAppWelcome.class).setup();
		screen = welcome;
		ListView peers = (ListView) welcome.get().findViewById(R.id.aplist);
		SendAppPhone.runUntil(() -> peers.getAdapter().getCount() > 0, 10000);
		// Only the XY_ network becomes a row.
		assertEquals(1, peers.getAdapter().getCount());
		WifiInfoEntity host = (WifiInfoEntity) peers.getAdapter().getItem(0);
		assertEquals(2, host.type);
		// The row's name is the nickname decoded from the SSID.
		assertEquals("大卫", host.name);

		peers.performItemClick(peers.getAdapter().getView(0, null, peers), 0, 0);
		WifiConfiguration joining = null;
		// Android stores configured SSIDs in double quotes, so the match adds them.
		for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
			if (("\"" + ssid + "\"").equals(config.SSID)) {
				joining = config;
			}
		}
		// The key is quoted the same way, and the network being enabled shows the phone was told
		// to join it.
		assertEquals("\"111111111\"", joining.preSharedKey);
		assertTrue(shadowOf(wifi).isNetworkEnabled(joining.networkId));

		// The hotspot lets the phone in: the room opens as a client of the hotspot's host.
		WifiInfo joined = ShadowWifiInfo.newInstance();
		shadowOf(joined).setSSID(ssid);
		// The client's address matches the owl.socket.address value set in setUp.
		shadowOf(joined).setInetAddress(InetAddress.getByName("127.0.0.4"));
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.serverAddress = 0x0500007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		// With DHCP info and a connection to the host's SSID in place, the welcome screen can move
		// on to the room.
		shadowOf(wifi).setConnectionInfo(joined);
		SendAppPhone.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		Intent room = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareAppListActivity.class.getName(), room.getComponent().getClassName());
		// A default of 0 here means type 2 must really be present in the intent.
		assertEquals(2, room.getIntExtra("type", 0));
		assertFalse(room.getBooleanExtra("ishost", false));
	}
}
