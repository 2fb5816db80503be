/*
 * Draws a QR code for a known text into a PNG, passes its path to CaptureActivity through
 * IMAGE_PROPERTY, and follows the scan from a plain host activity to the result the capture screen
 * sets. NATIVE graphics mode gives real pixels and real PNG encoding.
 */
package jim.h.common.android.lib.zxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import jim.h.common.android.lib.zxing.c.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's scan call opens the capture screen, which reads a QR image and answers request 222
 * with the text in SCAN_RESULT, as FriendActivity and FriendNewFragment read it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

	@After
	public void clear() {
		// The property is JVM-wide, so it is cleared to keep it out of later tests.
		System.clearProperty(CaptureActivity.IMAGE_PROPERTY);
	}

	@Test
	public void scannedCodeComesBackAsItsText() throws Exception {
		String text = "nmlkj_1700000000_10086";
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Each module of the 200 by 200 matrix becomes one opaque black or white pixel.
				bitmap.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		File file = File.createTempFile("scan", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality value, so the reader gets exactly these
			// pixels.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty(CaptureActivity.IMAGE_PROPERTY, file.getPath());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		a_2.a(host);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		// The host must have been asked for a result under request code 222.
		assertEquals(222, started.requestCode);

		// The capture screen is built from the very intent the host started, as the system would
		// launch it.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent)
				.setup().get();
		// Idling runs the work posted to the main looper, after which the result must already be
		// set.
		shadowOf(capture.getMainLooper()).idle();

		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals(text, result.getStringExtra("SCAN_RESULT"));
	}
}
