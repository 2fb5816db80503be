/*
 * Draws a user's QR card on screen. onCreate picks the user and builds the text. It then asks
 * encode for a square bitmap of the dimension's pixel size, which the image view shows. Because
 * the time is part of the text, each opening gives a new code for the same user.
 */
package com.solmera.owl.modules.main.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solmera.framework.util.XorCipher;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;

import java.util.Hashtable;

/**
 * A user's QR card, which a friend scans to add him (FriendActivity, FriendNewFragment): the text
 * is the user id and the time it was made (seconds), joined by "_" and ciphered with key 95, then
 * "_" and the nickname. Extras userID and userName; without them, the user's own.
 */
public class MoreMyQrCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_my_qr_code);
		mTitleView.setText(R.string.my_qr_code);
		mLeftView.setVisibility(View.VISIBLE);
		((TextView) mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
		mRightView.setVisibility(View.GONE);
		mLeftView.setOnClickListener(new QrCloseClickListener(this));
		findViewById(R.id.qr_close).setOnClickListener(new QrCloseClickListener(this));

		int userId = getIntent().getIntExtra("userID", AppPrefs.getUserId(this));
		String userName = getIntent().getStringExtra("userName");
		if (userName == null) {
			userName = AppPrefs.getNickname(this);
		}
		((TextView) findViewById(R.id.qr_name)).setText(userName);
		long qrTime = System.currentTimeMillis() / 1000;
		// Only the id and the time are ciphered; the nickname stays readable after the last "_".
		String code = XorCipher.xorString(userId + "_" + qrTime, 95) + "_" + userName;
		int size = getResources().getDimensionPixelSize(R.dimen.more_qr_code_size);
		((ImageView) findViewById(R.id.qr_code_img)).setImageBitmap(encode(code, size));
	}

	/** As share/QrCodeTask: UTF-8, a margin of one module, set modules black on white. */
	static Bitmap encode(String contents, int size) {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		// Pixels start at 0, so if encoding fails the bitmap is fully transparent rather than
		// missing.
		int[] pixels = new int[size * size];
		try {
			BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Row-major order: the pixel at column x, row y sits at y * size + x. With
					// size 300, (2, 1) is index 302.
					pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
		} catch (WriterException e) {
			Log.e("MoreMyQrCodeActivity", "qr code not made", e);
		}
		// ARGB_8888 keeps the opaque black and white exactly as written.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}
}
