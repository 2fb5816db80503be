/*
 * Shows a topic's picture full screen using two image views. The small version loads first and the
 * big one loads over it. A progress bar is tied to the big one's loading through
 * ShowBigImageProgressListener, and a gesture detector watches for the closing tap.
 */
package com.solmera.owl.modules.main.inside;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;

/**
 * A topic's image, full screen: the small one ("url_small") at once, the big one ("url_big") over
 * it when it has come; with "width" and "height" the big one keeps their proportions across the
 * screen. A tap closes it.
 */
public class ShowBigImageActivity extends Activity {
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inside_show_big_image);
		AsyncImageView small = (AsyncImageView) findViewById(R.id.big_image_small);
		AsyncImageView big = (AsyncImageView) findViewById(R.id.big_image);
		int width = getIntent().getIntExtra("width", 0);
		int height = getIntent().getIntExtra("height", 0);
		// Without a width the layout's own height stays, which also avoids a division by zero.
		if (width != 0) {
			ViewGroup.LayoutParams params = big.getLayoutParams();
			// Height scales with the screen width. On a 1080 px screen, an 800 x 600 image gets
			// 1080 * 600 / 800 = 810 px.
			params.height = getResources().getDisplayMetrics().widthPixels * height / width;
			big.setLayoutParams(params);
		}
		small.setUrl(getIntent().getStringExtra("url_small"));
		big.setOnImageViewLoadListener(new ShowBigImageProgressListener(this,
				(ProgressBar) findViewById(R.id.big_image_progress)));
		big.setUrl(getIntent().getStringExtra("url_big"));
		gestureDetector = new GestureDetector(this, new ShowBigImageGestureListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener takes single taps only.
		if (gestureDetector.onTouchEvent(event)) {
			finish();
			overridePendingTransition(R.anim.background_in_alpha, R.anim.background_out_alpha);
			// A tap is consumed here; other touches go to the default handling.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
