/*
 * Handles one intent at a time on the IntentService worker thread: it downloads the image, decodes
 * it to a Bitmap and posts it as a form file to the icon endpoint. Any failure before the upload,
 * whether no url, a non-200 answer, an IO error or undecodable data, only logs and drops the
 * intent.
 */
package com.solmera.owl.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.FormFile;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes the QQ or Weibo avatar of a user who has none of their own: downloads the image at the
 * "url" extra and uploads it as the user's icon (userIconEdit); FaceImageCallback stores the new
 * icon and tells the screens.
 */
public class DownloadImageService extends IntentService {

	private static final String TAG = DownloadImageService.class.getSimpleName();

	public DownloadImageService() {
		super("DownloadImageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// onHandleIntent can receive a null intent, which is treated like a missing url.
		String url = intent != null ? intent.getStringExtra("url") : null;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap bitmap = download(url);
		if (bitmap == null) {
			LogUtil.error(TAG, "no image at " + url, null);
			return;
		}
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().userIconEdit);
		request.putBitmap(new FormFile("icon.png", "icon"), bitmap);
		request.setResponseHandler(new FaceImageCallback(this));
		request.start(this);
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each limit is 15 seconds, one to connect and one to read. A timeout is an
			// IOException, so download returns null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// HttpURLConnection does not follow a redirect from http to https, so such a redirect
			// gives no image.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole image is buffered in memory, 4 KB at a time, because decodeByteArray needs
			// all of its bytes.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			// Returns null when the bytes are not an image, such as an HTML page served with 200.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			LogUtil.error(TAG, "download " + url, e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return on a non-200 answer.
				conn.disconnect();
			}
		}
	}
}
