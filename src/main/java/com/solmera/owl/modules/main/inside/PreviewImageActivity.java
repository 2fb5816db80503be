/*
 * Displays a local photo with a progress bar while it loads. The user can confirm it through
 * PreviewImageClickListener or close the screen.
 */
package com.solmera.owl.modules.main.inside;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;

/**
 * Shows the photo picked ("file_path") before it goes with a topic: use returns RESULT_OK with
 * "file_path", cancel returns nothing.
 */
public class PreviewImageActivity extends Activity implements View.OnClickListener {
	String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inside_preview_image);
		filePath = getIntent().getStringExtra("file_path");
		AsyncImageView image = (AsyncImageView) findViewById(R.id.preview_image);
		image.setOnImageViewLoadListener(new ImagePreviewProgressListener(this,
				(ProgressBar) findViewById(R.id.preview_progress)));
		// Without a path nothing is loaded, but the confirm button is still wired.
		if (filePath != null) {
			image.setUrl("file://" + filePath);
		}
		findViewById(R.id.preview_confirm).setOnClickListener(new PreviewImageClickListener(this));
		findViewById(R.id.preview_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancel sets no result, so the caller receives RESULT_CANCELED and keeps its earlier
		// photo.
		finish();
		overridePendingTransition(R.anim.background_in_alpha, R.anim.background_out_alpha);
	}
}
