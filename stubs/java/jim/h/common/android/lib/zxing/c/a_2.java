/*
 * Stand-in for the scan starter of jimh's ZXing Android library (jim.h.common.android.lib.zxing;
 * its IntentIntegrator.initiateScan), under the name the app's copy calls it by:
 * a(activity) opens the capture screen for the result FriendActivity and FriendNewFragment read.
 */
package jim.h.common.android.lib.zxing.c;

import android.app.Activity;
import android.content.Intent;

import jim.h.common.android.lib.zxing.CaptureActivity;

public class a_2 {

	/** The request code the scan result comes back with. */
	public static final int REQUEST_CODE = 222;

	public static void a(Activity activity) {
		activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_CODE);
	}
}
