/*
 * Exercises the share-without-data screen under Robolectric with native graphics, so the QR bitmap
 * has real pixels for ZXing to read. The first test waits for the success layout and the QR code,
 * and checks that the shown URL and the decoded QR text agree. It then fetches the apk and a
 * missing path from the local server, closes the screen, and checks the hotspot, Wi-Fi and queued
 * reports. The second test runs with Robolectric's own Wi-Fi shadow, lets the hotspot checks run
 * out and tries again. The private helpers read reports from the SDK's database, decode a bitmap,
 * make plain HTTP requests and pump the main looper.
 */
package com.solmera.owl.modules.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.modules.sendapp.WifiApHelper;
import com.solmera.sdk.datareport.ReportDatabase;
import com.solmera.sdk.datareport.ReportType;
import com.solmera.sdk.datareport.entity.ActionEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Share without data": the screen opens a hotspot, shows where the app's own apk can be fetched
 * and a QR code of that address, and serves the apk there. The address shown is the phone's
 * hotspot address; here the same server is fetched on this machine's loopback address.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareXYUseAPActivityTest extends ServerTestBase {

	@Test
	public void theApkIsServedAtTheAddressTheQrCodeHolds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setup() takes the screen through create, start and resume before anything is read.
		ActivityController<ShareXYUseAPActivity> controller = Robolectric.buildActivity(ShareXYUseAPActivity.class).setup();
		ShareXYUseAPActivity activity = controller.get();
		View success = activity.findViewById(R.id.success_content_linear_layout);
		ImageView qr = (ImageView) activity.findViewById(R.id.qrcode_imv);
		// Waits until the success layout is visible and the QR drawable is set; the URL is read
		// only after both.
		runUntil(() -> success.getVisibility() == View.VISIBLE && qr.getDrawable() != null);

		// The phone's hotspot address (192.168.43.1 where no wlan interface has one).
		String shown = ((TextView) activity.findViewById(R.id.url_text_view)).getText().toString();
		// The pattern accepts any IPv4 address but fixes port 8080 and the path /xy.apk.
		assertTrue(shown, shown.matches("http://\\d+\\.\\d+\\.\\d+\\.\\d+:8080/xy\\.apk"));
		// The QR code must hold exactly the text shown.
		assertEquals(shown, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

		URL url = new URL(shown);
		byte[] apk = get(new URL("http", "127.0.0.1", url.getPort(), url.getPath()), 200);
		// The served bytes must equal the app's own apk, read from its sourceDir.
		assertArrayEquals(Files.readAllBytes(Paths.get(app.getApplicationInfo().sourceDir)), apk);
		// Any other path gets status 404 with this exact body.
		assertEquals("Error 404, file not found.",
				new String(get(new URL("http", "127.0.0.1", url.getPort(), "/other.apk"), 404), "UTF-8"));

		// Leaving closes the hotspot and the server, turns Wi-Fi back on, and reports one phone
		// served and one download done (two requests from one address).
		controller.pause().stop().destroy();
		// A new WifiApHelper on the application reads the hotspot state after the screen is gone.
		assertFalse(new WifiApHelper(app).isApEnabled());
		assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		assertEquals(1, reported("50200"));
		assertEquals(1, reported("50201"));
	}

	/**
	 * A phone without a hotspot: Robolectric's Wi-Fi in place of the hotspot's stand-in.
	 */
	@Test
	@Config(shadows = ShadowWifiManager.class)
	public void withoutAHotspotTheScreenOffersARetry() {
		ActivityController<ShareXYUseAPActivity> controller = Robolectric.buildActivity(ShareXYUseAPActivity.class).setup();
		ShareXYUseAPActivity activity = controller.get();
		View failed = activity.findViewById(R.id.faile_content);
		// The looper clock jumps MAX_CHECKS + 1 seconds at once, with no real wait, so the
		// screen's hotspot checks run out and the failure view appears.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(ApCheckRunnable.MAX_CHECKS + 1));
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals(activity.getString(R.string.create_ap_faile),
				((TextView) activity.findViewById(R.id.create_ap_done_textview)).getText().toString());

		// Retrying hides the failure view, as INVISIBLE rather than GONE, and shows the creating
		// text again.
		activity.findViewById(R.id.re_create_ap_button).performClick();
		assertEquals(View.INVISIBLE, failed.getVisibility());
		assertEquals(activity.getString(R.string.createing_ap),
				((TextView) activity.findViewById(R.id.create_ap_done_textview)).getText().toString());
		controller.pause().stop().destroy();
	}

	/**
	 * The count of the latest report of atype the SDK has queued.
	 */
	private static int reported(String atype) {
		// null means no report seen yet; the loop keeps overwriting, so the last matching report
		// wins.
		Integer count = null;
		for (ActionEntity action : ReportDatabase.getInstance(RuntimeEnvironment.getApplication())
				.query(ReportType.typePrimary)) {
			if (atype.equals(action.atype)) {
				// Read through Number, so any boxed numeric type stored in cprar works.
				count = ((Number) action.cprar.get("count")).intValue();
			}
		}
		if (count == null) {
			throw new AssertionError("no report " + atype);
		}
		return count;
	}

	private static String decode(Bitmap bitmap) throws Exception {
		// getPixels fills one ARGB int per pixel, row by row, with a stride equal to the width.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white before QRCodeReader decodes; a
		// bitmap with no readable code makes decode throw.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/**
	 * Fetches url directly, not through the server stand-in's proxy, expecting status.
	 */
	private static byte[] get(URL url, int status) throws Exception {
		// NO_PROXY makes the connection go straight to the given host even if a default proxy is
		// set.
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		assertEquals(status, connection.getResponseCode());
		// HttpURLConnection gives the body of an error status only through getErrorStream;
		// getInputStream would throw for a 404.
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the stream; the buffer is never empty, so a read of 0 does
		// not happen.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void runUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		// Unlike SendAppPhone.runUntil, the condition is checked before the first idle, and each
		// round moves the looper 100 ms while sleeping only 20 ms, so the looper clock runs ahead
		// of real time; the limit is fixed at 10 s.
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not done in time");
			}
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
