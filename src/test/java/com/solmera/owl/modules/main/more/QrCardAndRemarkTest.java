/*
 * Checks the user's QR card by decoding it with ZXing and parsing it as the friend scanners do,
 * and checks that a friend remark is limited in length and saved. The card's text is an
 * XorCipher-encrypted "id_seconds" part, an underscore, and the plain user name. The remark test
 * asserts both the server's remark map and the application's copy.
 */
package com.solmera.owl.modules.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solmera.framework.util.XorCipher;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.stubs.server.Model.Account;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The QR card a friend scans; a friend's remark. */
public class QrCardAndRemarkTest extends MoreTestSupport {

	@Test
	public void theCardReadsAsTheFriendScannersParseIt() throws Exception {
		signIn("小鹿");
		// The id and name come from the intent extras, not from the signed-in account.
		Intent card = new Intent().putExtra("userID", 10042).putExtra("userName", "阿强");
		MoreMyQrCodeActivity screen = Robolectric.buildActivity(MoreMyQrCodeActivity.class,
				card.setClassName("com.solmera.owl", MoreMyQrCodeActivity.class.getName())).setup().get();
		// Pulls the pixels from the rendered image so that ZXing can decode exactly what the
		// screen shows.
		Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_code_img)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

		// as FriendActivity.onActivityResult reads SCAN_RESULT
		int idx = text.indexOf("_");
		// Only the text before the first underscore is encrypted. Decrypted with XorCipher and 95,
		// it splits into the user id and a time in seconds.
		String[] arr = XorCipher.decrypt(text.substring(0, idx), 95).split("_");
		assertEquals("10042", arr[0]);
		long qrTime = Long.parseLong(arr[1]);
		// The time is in seconds and must be within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - qrTime) < 60);
		// Everything after the first underscore is the name, so a name that contains an underscore
		// still reads back whole.
		assertEquals("阿强", text.substring(idx + 1));
	}

	@Test
	public void aRemarkOfUpToEightCharactersIsSavedForTheFriend() {
		Account friend = newAccount("小红");
		Account me = signIn("小鹿");
		synchronized (state()) {
			state().makeFriends(me, friend);
		}
		Intent edit = new Intent().putExtra("userID", friend.id).putExtra("remark", "");
		ChangeRemarkActivity screen = Robolectric.buildActivity(ChangeRemarkActivity.class,
				edit.setClassName("com.solmera.owl", ChangeRemarkActivity.class.getName())).setup().get();
		EditText remark = (EditText) screen.findViewById(R.id.mFriendSearchTxt);
		// Nine characters are refused with the maximum-count toast, and the screen stays open.
		remark.setText("我的拼图老师小红呀");
		clickText(screen.getWindow().getDecorView(), screen.getString(R.string.save));
		assertEquals(screen.getString(R.string.remark_reach_max_count), lastToast());

		// Four characters save, and the screen finishes once the server has taken the remark.
		remark.setText("拼图老师");
		clickText(screen.getWindow().getDecorView(), screen.getString(R.string.save));
		idleUntil(screen::isFinishing);
		assertEquals("拼图老师", me.remarks.get(friend.id));
		// The remark is also kept by the application, and read back here by friend id with null as
		// the fallback.
		assertEquals("拼图老师", ((Application) screen.getApplication()).getRemark(friend.id, null));
	}
}
