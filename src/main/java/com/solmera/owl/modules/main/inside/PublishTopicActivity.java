/*
 * Builds a topic or a game share and sends it as an HTTP request. Choices come back through
 * onActivityResult. The game comes from ChooseGameActivity. A photo comes from the camera or the
 * gallery and then always passes through PreviewImageActivity, and only a confirmed preview sets
 * photoPath. The title's right button, via PublishTopicTypeClickListener, and the action sheet
 * items, via onClick, drive the flow. publish or shareGame is the last step. cameraPath outlives a
 * recreated activity, so a camera result can still find its file.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.FormFile;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.ApkCache;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.widget.ButtonDialog;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Writes a topic for the circle: a text of at most 150 characters (a wide character counts as one,
 * two narrow ones as one), the game I play, chosen from my games, and a photo from the camera or
 * the gallery, seen first in PreviewImageActivity. Returns RESULT_OK with the topic as "topic".
 * With "PageType" 2 it shares the game ("appinfo") with my friends instead.
 */
public class PublishTopicActivity extends BaseActivity implements View.OnClickListener {
	/** The most characters a topic may have. */
	static final int MAX_LENGTH = 150;
	/**
	 * Request codes that tell onActivityResult which child answered. Each must be distinct.
	 */
	static final int REQUEST_GAME = 1;
	static final int REQUEST_CAMERA = 2;
	static final int REQUEST_GALLERY = 3;
	static final int REQUEST_PREVIEW = 4;

	InputMethodManager inputMethodManager;
	EditText contentEdit;
	ButtonDialog actionSheet = new ButtonDialog();
	int pageType;
	AppInfo selectedApp;
	/** The photo to send, or null. */
	String photoPath;
	private String cameraPath;
	private AsyncImageView gameIcon;
	private TextView gameName;
	private AsyncImageView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so pageType is already set for anything the base class calls
		// from there.
		pageType = getIntent().getIntExtra("PageType", 0);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The activity can be destroyed while the camera app is in front. The path saved in
			// onSaveInstanceState lets the REQUEST_CAMERA result still find the photo.
			cameraPath = savedInstanceState.getString("camera_path");
		}
		setContentView(R.layout.inside_publish_topic);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		contentEdit = (EditText) findViewById(R.id.publish_content);
		TextView counter = (TextView) findViewById(R.id.publish_count);
		// The filter gets the limit in two forms, 300 and 150. The watcher checks the text against
		// 150 as it changes and writes the count into the counter.
		contentEdit.setFilters(new InputFilter[] { new TopicLengthFilter(this, MAX_LENGTH * 2, MAX_LENGTH) });
		contentEdit.addTextChangedListener(new TopicTextCounterWatcher(this, contentEdit, MAX_LENGTH, counter));
		// The watcher fires only on changes, so the counter is set to 0/150 by hand at first.
		counter.setText("0/" + MAX_LENGTH);

		View gameRow = findViewById(R.id.publish_game);
		gameIcon = (AsyncImageView) gameRow.findViewById(R.id.publish_game_icon);
		gameName = (TextView) gameRow.findViewById(R.id.publish_game_name);
		gameRow.setOnClickListener(new PublishTopicGameMenuListener(this));
		photoView = (AsyncImageView) findViewById(R.id.publish_photo);
		photoView.setOnClickListener(new PublishTopicPhotoMenuListener(this));
		// Sharing a game sends no photo.
		photoView.setVisibility(pageType == 2 ? View.GONE : View.VISIBLE);
		// A game passed in, as when sharing one, shows from the start. Null leaves the game row
		// empty.
		selectedApp = getIntent().getParcelableExtra("appinfo");
		showGame();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_path", cameraPath);
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		titleTextView.setText(getIntent().getIntExtra("PageType", 0) == 2 ? R.string.inside_share_title
				: R.string.inside_publish_title);
	}

	@Override
	public void initLeft(ImageView leftImageView, TextView leftTextView, View leftView) {
		super.initLeft(leftImageView, leftTextView, leftView);
		leftTextView.setText(R.string.back);
	}

	@Override
	public void initRight(ImageView rightImageView, TextView rightTextView, View rightView) {
		super.initRight(rightImageView, rightTextView, rightView);
		rightView.setVisibility(View.VISIBLE);
		rightImageView.setVisibility(View.GONE);
		rightTextView.setText(R.string.publish_topic_txt);
		rightView.setOnClickListener(new PublishTopicTypeClickListener(this));
	}

	private void showGame() {
		if (selectedApp == null) {
			// Both views are reset, so a game cleared by item 3 leaves nothing behind.
			gameIcon.setUrl(null);
			gameName.setText("");
		} else {
			gameIcon.setUrl(selectedApp.getSmallIcon());
			gameName.setText(selectedApp.appLabel);
		}
	}

	/** The action sheet's items: 2 choose a game, 3 no game, 4 no photo, 5 camera, 6 gallery. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2:
			startActivityForResult(new Intent(this, ChooseGameActivity.class), REQUEST_GAME);
			break;
		case 3:
			selectedApp = null;
			showGame();
			break;
		case 4:
			photoPath = null;
			photoView.setUrl(null);
			// Once the url is cleared, the add icon is put back as the empty-state picture.
			photoView.setImageResource(R.drawable.newtopic_add);
			break;
		case 5:
			try {
				// If the image file cannot be made, the camera is not started and a toast is shown
				// instead.
				cameraPath = ApkCache.getImgFile("topic_camera.jpg");
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the picture to cameraPath. That is why
				// REQUEST_CAMERA reads no data from the result.
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
				startActivityForResult(camera, REQUEST_CAMERA);
			} catch (FileNotFoundException e) {
				ToastUtils.show(this, R.string.file_not_found_in);
			}
			break;
		case 6:
			Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			gallery.setType("image/*");
			startActivityForResult(gallery, REQUEST_GALLERY);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child of any kind leaves the current game and photo as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_GAME:
			// An OK result without data clears the game.
			selectedApp = data == null ? null : (AppInfo) data.getParcelableExtra("appinfo");
			showGame();
			break;
		case REQUEST_CAMERA:
			preview(cameraPath);
			break;
		case REQUEST_GALLERY:
			if (data != null && data.getData() != null) {
				// The gallery uri is turned into a file path first, because the preview and the
				// upload both need a file.
				preview(pathOf(data.getData()));
			}
			break;
		case REQUEST_PREVIEW:
			// Only here does a photo become the one to send. Picking or shooting alone does not
			// set photoPath.
			photoPath = data.getStringExtra("file_path");
			photoView.setUrl("file://" + photoPath);
			break;
		}
	}

	private void preview(String path) {
		Intent intent = new Intent(this, PreviewImageActivity.class);
		intent.putExtra("file_path", path);
		startActivityForResult(intent, REQUEST_PREVIEW);
		// The same fade animations used when the preview closes.
		overridePendingTransition(R.anim.background_in_alpha, R.anim.background_out_alpha);
	}

	/** The file of a picked image: a file uri's path, or the media store's record of it. */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// Falls back to the uri's own path when the query gives no cursor or no row.
		String path = uri.getPath();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** Sends the topic: the text, the game if one is chosen and the photo if one is taken. */
	void publish() {
		String content = contentEdit.getText().toString().trim();
		// Text or a photo is needed. A photo with empty text is still sent, with empty content.
		if (TextUtils.isEmpty(content) && photoPath == null) {
			ToastUtils.show(this, R.string.please_enter_content);
			return;
		}
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circlePostTheme);
		request.addParam("content", (Object) content);
		if (selectedApp != null) {
			request.addParam("packageName", selectedApp.packageName);
		}
		if (photoPath != null) {
			try {
				// The upload part is named after the file and sent as image. A missing file stops
				// the whole send.
				request.putFile(new FormFile(new File(photoPath).getName(), "image"), photoPath);
			} catch (FileNotFoundException e) {
				ToastUtils.show(this, R.string.file_not_found_out);
				return;
			}
		}
		// The callback gets the sent text along with the reply.
		request.setResponseHandler(new PublishTopicCallback2(this, content).setBackType(TopicInfo.class));
		request.start(this);
	}

	/** Shares the chosen game as a topic, with the text. */
	void shareGame() {
		// A share needs a game; the text may be empty.
		if (selectedApp == null) {
			ToastUtils.show(this, R.string.inside_share_game_first);
			return;
		}
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().shareApp);
		request.addParam("packageName", selectedApp.packageName);
		request.addParam("content", (Object) contentEdit.getText().toString().trim());
		request.setResponseHandler(new ShareGameCallback(this));
		request.start(this);
	}
}
