/*
 * Prepares the Robolectric phone of one instance in the send-apps tests and drives its main
 * looper. setUp runs signIn and then joinWifi. Both write into shared Robolectric and app state,
 * so they belong before any screen is built. joinWifi reads owl.socket.address, so it must run
 * after that property is set. installGame writes an apk file, registers a matching package with
 * the shadow package manager and hands it to GameInfoDao, while runUntil is the wait used whenever
 * socket threads post work to the main looper.
 */
package com.solmera.owl.modules.sendapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * One instance's phone for the send-apps jobs: storage mounted, the signed-in user, and Wi-Fi
 * connected with this instance's own loopback address. The address is the setting
 * owl.socket.address, which the socket layer binds to; the Wi-Fi reports the same one to the app.
 */
final class SendAppPhone {

	private SendAppPhone() {
	}

	static void setUp(Context context, int userId, String nickname) throws Exception {
		signIn(context, userId, nickname);
		joinWifi(context);
	}

	static void signIn(Context context, int userId, String nickname) {
		// Storage is reported as mounted, so code that checks the external storage state finds it
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPrefs.setUserId(userId, context);
		AppPrefs.setNickname(nickname, context);
	}

	/**
	 * Connected to the office Wi-Fi with this instance's address.
	 */
	static void joinWifi(Context context) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(System.getProperty("owl.socket.address")));
		shadowOf(info).setSSID("OfficeNet");
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi network is registered as connected and available, so the connectivity manager
		// agrees with the connection info set on the Wi-Fi manager.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Installs a game whose apk, of size bytes, is made up here, and lets the app take it into its
	 * own games, as it does for a newly installed package. Returns the apk.
	 */
	static File installGame(Context context, String packageName, String label, int versionCode, int size)
			throws IOException {
		File apk = new File(context.getFilesDir(), packageName + ".apk");
		byte[] bytes = new byte[size];
		// Seeding with the package name's hash makes the bytes the same on every run for the same
		// package and size.
		new Random(packageName.hashCode()).nextBytes(bytes);
		FileOutputStream out = new FileOutputStream(apk);
		out.write(bytes);
		out.close();

		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.versionName = versionCode + ".0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// sourceDir points at the file just written, so whoever reads the installed package's apk
		// gets these bytes.
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.icon = R.drawable.wifi_4;
		shadowOf(context.getPackageManager()).installPackage(info);
		// The icon resource is also resolved for this package, so loading the game's icon through
		// the package manager finds a drawable.
		shadowOf(context.getPackageManager()).addDrawableResolution(packageName, R.drawable.wifi_4,
				context.getResources().getDrawable(R.drawable.wifi_4));
		// Registration comes last, once the package is visible to the package manager.
		GameInfoDao.getInstance(context).registerInstalledApp(packageName, context);
		return apk;
	}

	/**
	 * Runs the main looper, its clock moving with real time, until done holds; fails after
	 * timeoutMs. Messages from the socket threads are delivered on the main looper.
	 */
	static void runUntil(BooleanSupplier done, long timeoutMs) {
		// The deadline is wall-clock time, because the work awaited runs on real socket threads.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Each round advances the looper clock 20 ms and then sleeps 20 ms of real time, so
			// delays scheduled on the main looper pass at about the real pace. The condition is
			// checked after idling, so messages already posted are handled first.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			// The deadline is checked only after the condition, so a condition met in the last
			// round still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not done after " + timeoutMs + " ms");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored before failing, so the runner still sees it.
				Thread.currentThread().interrupt();
				throw new AssertionError(e);
			}
		}
	}
}
