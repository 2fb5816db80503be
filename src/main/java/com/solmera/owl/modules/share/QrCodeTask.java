/*
 * Background task that renders the download URL for an IP as a QR code bitmap and puts it into an
 * ImageView. doInBackground takes the first argument, builds the URL with
 * CreateAPShareFragment.buildApUrl, encodes it with ZXing and converts the bit matrix to black and
 * white pixels. onPostExecute then sets the bitmap on the main thread.
 */
package com.solmera.owl.modules.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solmera.owl.R;

import java.util.Hashtable;

class QrCodeTask extends AsyncTask<String, Void, Bitmap> {

	private final Context context;
	private final ImageView imageView;

	public QrCodeTask(Context context, ImageView qrView) {
		this.context = context;
		this.imageView = qrView;
		
	}
	
	private Bitmap generateQrCode(String code){

			// The target size comes from dimension resources, truncated to whole pixels by the
			// cast.
			int QR_WIDTH = (int) context.getResources().getDimension(R.dimen.share_qr_code_width);
			int QR_HEIGHT = (int) context.getResources().getDimension(R.dimen.share_qr_code_heigth);

			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			// Encodes as UTF-8 with a quiet zone one module wide around the code.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = null;
			String contents = CreateAPShareFragment.buildApUrl(code);
			try {
				matrix = new QRCodeWriter().encode(contents,
						BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			} catch (WriterException e) {
				Log.e("ShareXY", "creae qrcode image error...");
				e.printStackTrace();
			}
			// Pixels are stored row by row: with width 300, the module at x 2, y 1 lands at index
			// 1*300+2 = 302. Set modules become opaque black and all others opaque white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;

					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		return bitmap;
	}
	
	/**
	 * Only the first argument is used; any further ones are ignored.
	 */
	protected Bitmap createQrBitmapFromArray(String... codes) {
		String realCode = codes[0];
		return generateQrCode(realCode);
	}

	/**
	 * Runs on the main thread through onPostExecute, which is where the ImageView may be updated.
	 */
	protected void showBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		imageView.setImageBitmap(bitmap);
	}

	@Override
    protected Bitmap doInBackground(String... params) {
        return createQrBitmapFromArray(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

}
