/*
 * Shows the user's profile from AppPrefs and sends changes to it one at a time. Each onResume
 * reads AppPrefs back into the rows and repeats the setConfig request. A new avatar comes back
 * through onActivityResult, is scaled, and is posted by uploadHead. A sex picked in the dialog
 * goes through onChoiceConfirmed to modifyUserInfo. The name and the signature are changed in
 * their own activities, and the QR card gets the user's id and nickname as extras. The listeners
 * and callbacks built here receive the activity itself, and its package-private methods are the
 * ones those helpers can call.
 */
package com.solmera.owl.modules.main.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.FormFile;
import com.solmera.framework.util.StorageUtils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.anim.SlideOutAnimation;
import com.solmera.owl.entity.MoreSetConfigEntity;
import com.solmera.owl.util.ImageStorage;
import com.solmera.owl.widget.ButtonDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 个人设置: the avatar (from the camera or the gallery, uploaded through userIconEdit), the
 * nickname and the sex, each changeable once (the server's locks come from setConfig), the
 * signature and the user's own QR card. A tip on the locks shows at the top and slides away.
 */
public class MorePersonalConfigActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The two request codes tell onActivityResult where a picture came from. The two action values
	 * are not layout ids: onClick compares them with the clicked view's id to tell the camera
	 * choice from the gallery choice.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int ACTION_TAKE_PHOTO = 5;
	private static final int ACTION_TAKE_PHOTO_FROM_LOCAL = 6;
	/**
	 * The camera writes to this one file in the image directory every time, so each new photo
	 * replaces the previous one.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/** the side, in pixels, the new avatar is scaled down to before the upload */
	private static final int HEAD_SIZE = 160;

	AsyncImageView headImage;
	ButtonDialog actionSheet = new ButtonDialog();
	/** clicked by PerformClickRunnable: the tip's toggle, so the tip slides away by itself */
	View autoClickView;
	private View expandTip;
	private TextView nameText, sexText, signText;
	private View nameRow, sexRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_personal_config);
		mTitleView.setText(R.string.personal_config);
		mLeftView.setVisibility(View.VISIBLE);
		((TextView) mLeftView.findViewById(R.id.view_text)).setText(R.string.back);
		mRightView.setVisibility(View.GONE);
		mLeftView.setOnClickListener(new FinishClickListener(this));

		headImage = (AsyncImageView) findViewById(R.id.personal_head);
		findViewById(R.id.personal_head_row).setOnClickListener(new HeadPhotoClickListener(this));
		nameRow = findViewById(R.id.personal_name_row);
		nameRow.setOnClickListener(this);
		sexRow = findViewById(R.id.personal_sex_row);
		sexRow.setOnClickListener(this);
		findViewById(R.id.personal_sign_row).setOnClickListener(this);
		findViewById(R.id.personal_qr_row).setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.personal_name);
		sexText = (TextView) findViewById(R.id.personal_sex);
		signText = (TextView) findViewById(R.id.personal_sign);

		expandTip = findViewById(R.id.expand_tip);
		autoClickView = findViewById(R.id.expand_tip_pic);
		autoClickView.setOnClickListener(this);
		// After 3000 ms the toggle is clicked through the view it was posted on, which runs the
		// expand_tip_pic case of onClick.
		autoClickView.postDelayed(new PerformClickRunnable(this), 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored profile is read again every time the screen returns, so values saved while
		// another screen was on top show here. The setConfig request is also sent again on each
		// return.
		refreshUserInfo();
		HttpRequest req = new HttpRequest(ApiUrls.getInstance().setConfig);
		req.setResponseHandler(new PersonalConfigEntityCallback(this).setBackType(MoreSetConfigEntity.class));
		req.start(this);
	}

	private void refreshUserInfo() {
		// Only sex 1 gets the first default head. Every other value, 0 included, gets the women's
		// default. The picture URL is built from the stored icon name.
		headImage.setDefaultImageResource(AppPrefs.getSex(this) == 1 ? R.drawable.default_head_small_
				: R.drawable.default_head_women);
		headImage.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(AppPrefs.getIcon(this)));
		nameText.setText(AppPrefs.getNickname(this));
		updateSex(AppPrefs.getSex(this));
		String sign = AppPrefs.getSign(this);
		// A signature stored as empty, or as the text "null", shows the tip string instead.
		signText.setText(TextUtils.isEmpty(sign) || sign.equals("null") ? getString(R.string.sig_tip) : sign);
	}

	void updateSex(int sex) {
		// Any value other than 2 reads as boy, so an unset sex shows boy here.
		sexText.setText(sex == 2 ? R.string.sex_girl : R.string.sex_boy);
	}

	/** The nickname was changed once: its row only tells so from now on. */
	void lockNameChange() {
		nameRow.setOnClickListener(new NameInvalidClickListener(this));
	}

	/**
	 * After this, clicks on the sex row go to SexInvalidClickListener instead of this onClick, so
	 * showSexDialog can no longer be reached from the row. Only onCreate points the row back at
	 * onClick.
	 */
	void lockSexChange() {
		sexRow.setOnClickListener(new SexInvalidClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These two cases match views whose id was set to ACTION_TAKE_PHOTO or
		// ACTION_TAKE_PHOTO_FROM_LOCAL rather than to a layout id.
		case ACTION_TAKE_PHOTO:
			cameraForHead();
			break;
		case ACTION_TAKE_PHOTO_FROM_LOCAL:
			localImageForHead();
			break;
		case R.id.personal_name_row:
			startActivity(new Intent(this, ChangeNameActivity.class));
			break;
		case R.id.personal_sex_row:
			showSexDialog();
			break;
		case R.id.personal_sign_row:
			startActivity(new Intent(this, ChangeSignatureActivity.class));
			break;
		case R.id.personal_qr_row:
			Intent qr = new Intent(this, MoreMyQrCodeActivity.class);
			qr.putExtra("userID", AppPrefs.getUserId(this));
			qr.putExtra("userName", AppPrefs.getNickname(this));
			startActivity(qr);
			break;
		case R.id.expand_tip_pic:
			// The tip slides out, and ExpandTipFinisher, which keeps the animation, is told when
			// it ends.
			SlideOutAnimation slide = new SlideOutAnimation(expandTip, 300);
			slide.setListener(new ExpandTipFinisher(this, slide));
			expandTip.startAnimation(slide);
			break;
		default:
			break;
		}
	}

	/** The tip slid away (hideOnEnd) or back: the toggle's arrow points the way it will go next. */
	void onExpandTipFinish(boolean hideOnEnd, int viewId) {
		((ImageView) findViewById(viewId)).setImageResource(hideOnEnd ? R.drawable.expand_tip_down
				: R.drawable.expand_tip_up);
	}

	/** The sex, chosen once: boy or girl, the current one checked. */
	private void showSexDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.more_sex_dialog, null);
		RadioButton boy = (RadioButton) view.findViewById(R.id.sex_boy_radio);
		RadioButton girl = (RadioButton) view.findViewById(R.id.sex_girl_radio);
		((TextView) view.findViewById(R.id.sex_boy_text)).setText(R.string.sex_boy);
		((TextView) view.findViewById(R.id.sex_girl_text)).setText(R.string.sex_girl);
		boolean isGirl = AppPrefs.getSex(this) == 2;
		girl.setChecked(isGirl);
		boy.setChecked(!isGirl);
		// Each radio's listener is handed the other radio. Each row and each label gets a listener
		// that holds the radio it belongs to.
		boy.setOnCheckedChangeListener(new RadioCheckedListener(this, girl));
		girl.setOnCheckedChangeListener(new RadioExclusiveCheckListener(this, boy));
		view.findViewById(R.id.sex_boy_row).setOnClickListener(new RadioRowClickListener(this, boy));
		view.findViewById(R.id.sex_girl_row).setOnClickListener(new RadioRowClickListener(this, girl));
		view.findViewById(R.id.sex_boy_text).setOnClickListener(new RadioButtonClickListener(this, boy));
		view.findViewById(R.id.sex_girl_text).setOnClickListener(new RadioButtonClickListener(this, girl));
		view.findViewById(R.id.sex_confirm).setOnClickListener(new ConfirmChoiceClickListener(this, dialog, girl));
		dialog.show();
		// The custom view is set after show: the AlertDialog lays out its own content when it is
		// first shown, and that content would otherwise replace this view.
		dialog.getWindow().setContentView(view);
	}

	/** option: 1 boy, 2 girl. Sent only when it differs from the sex held. */
	void onChoiceConfirmed(int option) {
		// Confirming the sex already held sends nothing. For example, with sex 2 held, confirming
		// girl returns here without a request.
		if (option == AppPrefs.getSex(this)) {
			return;
		}
		HttpRequest req = new HttpRequest(ApiUrls.getInstance().modifyUserInfo);
		req.addParam("type", 4);
		req.addParam("info", option);
		// PersonalIntSaveCallback is handed the chosen option along with the activity, for use
		// when the reply arrives.
		req.setResponseHandler(new PersonalIntSaveCallback(this, option));
		req.start(this);
	}

	void cameraForHead() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When external storage is not mounted, no output file is named, so the camera returns
		// only the thumbnail that onActivityResult falls back to.
		if (StorageUtils.isExternalStorageMounted()) {
			// The directory has to exist before the camera can write the file into it.
			ImageStorage.getInstance().ensureImageDir();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile()));
		}
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	void localImageForHead() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// ACTION_GET_CONTENT returns a content Uri, which onActivityResult reads through the
		// ContentResolver.
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	private File headFile() {
		return new File(ImageStorage.getInstance().getImageDirPath(), IMAGE_FILE_NAME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled photo or pick ends here, with no toast.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap picture = null;
		if (requestCode == CAMERA_REQUEST_CODE) {
			// The file is tried first. decodeFile returns null when the file is missing or is not
			// an image.
			picture = BitmapFactory.decodeFile(headFile().getPath());
			if (picture == null && data != null && data.getExtras() != null) {
				// Without EXTRA_OUTPUT the camera hands back a thumbnail.
				picture = (Bitmap) data.getExtras().get("data");
			}
		} else if (requestCode == IMAGE_REQUEST_CODE && data != null && data.getData() != null) {
			try {
				// A failed open or read leaves picture null, which ends in the toast below.
				// decodeStream also gives null for data it cannot decode.
				InputStream in = getContentResolver().openInputStream(data.getData());
				picture = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (picture == null) {
			ToastUtils.show(this, R.string.head_image_unreadable);
			return;
		}
		// Both sides become HEAD_SIZE whatever the picture's shape. For example, a 640x480 photo
		// is sent as 160x160.
		uploadHead(Bitmap.createScaledBitmap(picture, HEAD_SIZE, HEAD_SIZE, true));
	}

	private void uploadHead(Bitmap head) {
		HttpRequest req = new HttpRequest(ApiUrls.getInstance().userIconEdit);
		// The bitmap is sent as a form file, and FaceImageCallback handles the reply.
		req.putBitmap(new FormFile("faceImage.png", "icon"), head);
		req.setResponseHandler(new FaceImageCallback(this));
		req.start(this);
	}
}
