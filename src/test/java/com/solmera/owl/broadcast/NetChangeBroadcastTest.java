/*
 * Simulates connectivity changes by setting Wi-Fi and mobile states on the shadow
 * ConnectivityManager and sending CONNECTIVITY_ACTION, then checks what the app's receiver does.
 * On Wi-Fi it asks the server for updates, posts notification 17 for the updatable games stored
 * locally, and records the check time. Because of that record, a second Wi-Fi change on the same
 * day sends no request. On mobile data with Wi-Fi-only downloads set, it tells DownloadService to
 * pause.
 */
package com.solmera.owl.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.more.ownerGame.OwnerGameActivity;
import com.solmera.owl.service.DownloadService;
import com.solmera.stubs.server.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A change of network: downloads stop on mobile data, and Wi-Fi brings the daily update check. */
public class NetChangeBroadcastTest extends ServerTestBase {

	@Test
	public void onWifiTheUpdatableGamesAreOfferedOnceADay() {
		Application app = RuntimeEnvironment.getApplication();
		// A locally stored game that the update check should offer; its appLabel appears in the
		// notification text.
		AppInfo farm = new AppInfo();
		farm.packageName = "com.owlgames.starfarm";
		farm.appLabel = "星星农场";
		farm.isOwnerGame = 6;
		farm.state = 6;
		farm.versionCode = 10;
		farm.localVersionCode = 10;
		farm.distribution = 3;
		GameInfoDao.getInstance(app).insert(farm);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		network(true, false);
		// The update check answers off the main thread, so the test polls until notification 17 is
		// posted.
		idleUntil(() -> shadowOf(notifications).getNotification(17) != null);
		Notification offer = shadowOf(notifications).getNotification(17);
		assertEquals("您有1款应用可以更新", shadowOf(offer).getContentTitle().toString());
		assertEquals("星星农场可以更新!", shadowOf(offer).getContentText().toString());
		Intent[] opens = shadowOf(offer.contentIntent).getSavedIntents();
		// The content PendingIntent may hold a stack of intents; the last one is the screen it
		// opens.
		assertEquals(OwnerGameActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
		// The stored time is in seconds, so the current millis are divided by 1000 and must fall
		// within a minute of it.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - AppPrefs.getLastCheckUpdateTime(app)) < 60);

		// The same day, Wi-Fi again asks nothing.
		Request checked = state().lastRequest("index", "index");
		// Cancelling first means any notification 17 seen later would come from the second change.
		// The recorded request must be the very same object, showing no new index call was made.
		notifications.cancel(17);
		network(true, false);
		idle();
		assertSame(checked, state().lastRequest("index", "index"));
		assertNull(shadowOf(notifications).getNotification(17));
	}

	@Test
	public void onMobileDataWithWifiOnlySetTheDownloadsPause() {
		Application app = RuntimeEnvironment.getApplication();
		AppPrefs.setDownloadWifiOnly(true, app);
		network(false, true);
		Intent pause = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), pause.getComponent().getClassName());
		// The action extra must be 2 for this pause; the default of -1 tells a missing extra
		// apart.
		assertEquals(2, pause.getIntExtra("action", -1));
	}

	private static void network(boolean wifi, boolean mobile) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are set on each call, so no state from an earlier call carries over.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	private static NetworkInfo info(int type, boolean connected) {
		// DetailedState and State are set to agree, both connected or both disconnected; the 0 is
		// the subtype and true marks the network as available.
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
