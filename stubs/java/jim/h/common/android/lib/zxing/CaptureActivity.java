/*
 * Stand-in for jimh's ZXing Android library capture screen (jim.h.common.android.lib.zxing
 * CaptureActivity). The camera is a device: instead of preview frames, the stand-in decodes the
 * image file named by the system property "owl.qr.image" with zxing core. A code found is returned
 * as the scanner returns it: RESULT_OK with the text in "SCAN_RESULT" and its format in
 * "SCAN_RESULT_FORMAT". With no file or no code in it the screen stays open, as the scanner keeps
 * looking, until Back cancels. Decoding needs real pixels (Robolectric's native graphics).
 * Layout, view ids and message codes are the app's literals (com.solmera.framework.*Res).
 */
package jim.h.common.android.lib.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solmera.framework.DrawableRes;
import com.solmera.framework.LayoutRes;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

	public static final String TAG = CaptureActivity.class.getSimpleName();

	/** The system property naming the image file that stands for what the camera sees. */
	public static final String IMAGE_PROPERTY = "owl.qr.image";

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DrawableRes.zxinglib_decode) {
				// The library decodes on a separate decode thread; here decode runs on the main
				// thread, inside this handler.
				decode();
			} else if (msg.what == DrawableRes.zxinglib_decode_succeeded) {
				Result result = (Result) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("SCAN_RESULT", result.getText());
				intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
				obtainMessage(DrawableRes.zxinglib_return_scan_result, intent).sendToTarget();
			} else if (msg.what == DrawableRes.zxinglib_return_scan_result) {
				setResult(RESULT_OK, (Intent) msg.obj);
				finish();
			} else if (msg.what == DrawableRes.zxinglib_decode_failed) {
				// After a failed decode the library asks the camera for the next frame and tries
				// again; here only the log is written, and the file is read again only on the next
				// onResume.
				Log.d(TAG, "no code in " + System.getProperty(IMAGE_PROPERTY));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.zxinglib_capture);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(DrawableRes.zxinglib_decode);
	}

	@Override
	protected void onPause() {
		handler.removeMessages(DrawableRes.zxinglib_decode);
		super.onPause();
	}

	private void decode() {
		String path = System.getProperty(IMAGE_PROPERTY);
		Bitmap bitmap = null;
		if (path != null) {
			// Read as a plain stream: decodeFile's file-descriptor path needs java.io opened to
			// Robolectric's native graphics on this host.
			InputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(path));
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				Log.d(TAG, "cannot read " + path, e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		if (bitmap == null) {
			handler.sendEmptyMessage(DrawableRes.zxinglib_decode_failed);
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))));
			handler.obtainMessage(DrawableRes.zxinglib_decode_succeeded, result).sendToTarget();
		} catch (NotFoundException e) {
			handler.sendEmptyMessage(DrawableRes.zxinglib_decode_failed);
		}
	}
}
