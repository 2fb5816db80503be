/*
 * Shows one image, given by the url extra, full screen in a zoomable view while a loading dialog
 * is up. It first decodes a cached copy on the main thread and sends it to ImageLoadHandler with
 * what = 1. Only when no bitmap came from the cache does it download the image on a single
 * background thread, which also reports to that handler.
 */
package com.solmera.owl.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.solmera.framework.ConfigProvider;
import com.solmera.framework.FileCache;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.R;
import com.solmera.owl.dialog.LoadingDialog;
import com.polites.android.GestureImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZoomPicActivity extends Activity{

	com.solmera.owl.dialog.LoadingDialog loadingDialog;
	
	ExecutorService loadExecutor;
	File imageFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final String url=this.getIntent().getStringExtra("url");
		setContentView(R.layout.activity_zoom_image);
		GestureImageView view=(GestureImageView)findViewById(R.id.image);
		view.setOnClickListener(new ZoomPicClickListener(this));
		loadingDialog=new LoadingDialog(this, true);
		loadingDialog.show();
		final Handler m_handler = new ImageLoadHandler(this, view);
		Bitmap bit = null;

		ConfigProvider provider = FileCache.getProvider();
		// The cache path is used only when a provider exists and caching is on; otherwise
		// imageFile stays null.
		if (provider != null && provider.isFileCacheEnabled()) {
			try {
				String path = provider.getCachePath(url);
				LogUtil.log("path" + path);

				imageFile = new File(path);

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		// 先从本地获取

		if (imageFile != null && imageFile.exists()) {
			// A file that fails to decode still sends a message with a null bitmap, and since bit
			// stays null the download below runs as well.
			bit = BitmapFactory.decodeFile(imageFile.getPath());
			Message msg = new Message();
			msg.what = 1;
			msg.obj = bit;
			m_handler.sendMessage(msg);
		}

		if (bit == null) {
			loadExecutor = Executors.newSingleThreadExecutor();
			loadExecutor.execute(new ImageDownloadTask(this, url, m_handler));
		}
		
	}

	@Override
	protected void onDestroy() {
		if (loadExecutor != null) {
			// shutdownNow tries to interrupt a download still running when the activity closes.
			loadExecutor.shutdownNow();
		}
		super.onDestroy();
	}
	
}
