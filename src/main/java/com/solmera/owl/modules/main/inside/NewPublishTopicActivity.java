/*
 * Writes one of three kinds of post chosen by pageType. onCreate shows the friend grid only for
 * circle topics and the voice button only for square posts. publishTopic, publishTopicWithAudio
 * and shareToGame each build their own request from the shared state: the text, selectedGame,
 * selectedFriends and the recording in audioPath and audioLength. Recording runs in the
 * AudioRecordTask started by startRecording, playback in an AudioPlayTask; onDestroy stops both
 * and dismisses the record popup.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.FormFile;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.FriendInfo;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.modules.main.more.feedback.item.VoicePlayer;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.util.audio.AudioPlayTask;
import com.solmera.owl.util.audio.AudioRecordTask;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Writes a post, by "PageType": 3 a square post with a theme or game and a voice note recorded
 * by holding the button (tap it to hear it); 2 shares a game with my friends; any other a circle
 * topic with a game and friends reminded (@), returned as "topic". Four guides show once each, one
 * a visit.
 */
public class NewPublishTopicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These request codes are told apart in onActivityResult.
	 */
	static final int REQUEST_FRIENDS = 4;
	static final int REQUEST_GAME = 5;

	int pageType;
	EditText contentEdit;
	/**
	 * The friend chooser's result replaces this list wholesale, so friendAdapter is given the new
	 * list each time.
	 */
	ArrayList<FriendInfo> selectedFriends = new ArrayList<FriendInfo>();
	/**
	 * This is the position of the friend whose delete menu is open; the delete click removes that
	 * position.
	 */
	int friendIndex;
	private FriendSelectAdapter friendAdapter;
	private PopupWindow deletePopup;
	AppInfo selectedGame;
	private AsyncImageView gameIcon;
	private TextView gameName;

	/**
	 * audioPath stays null until a recording is kept; publishTopicWithAudio then attaches the file
	 * and sends audioLength.
	 */
	String audioPath;
	int audioLength;
	View playLayout;
	View playIcon;
	ImageView radioIconView;
	TextView playText;
	View enterVoiceLayout;
	TextView voiceEnterText;
	PopupWindow recordPopup;
	ImageView recordImage;
	AudioRecordTask recordTask;
	private AudioPlayTask playTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pageType is read before super.onCreate, so it is already set while the base class runs.
		pageType = getIntent().getIntExtra("PageType", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inside_new_publish_topic);
		contentEdit = (EditText) findViewById(R.id.publish_content);
		contentEdit.setOnFocusChangeListener(new FocusChangeNoop(this));

		GridView friendGrid = (GridView) findViewById(R.id.publish_friend_grid);
		friendAdapter = new FriendSelectAdapter(selectedFriends, getLayoutInflater(), this);
		friendGrid.setAdapter(friendAdapter);
		friendGrid.setOnItemClickListener(new ItemClickListener2(this));
		// Types 2 and 3 hide the friend grid and its label; every other type shows them.
		int friends = pageType == 2 || pageType == 3 ? View.GONE : View.VISIBLE;
		friendGrid.setVisibility(friends);
		findViewById(R.id.publish_at_label).setVisibility(friends);

		View gameRow = findViewById(R.id.publish_game);
		gameIcon = (AsyncImageView) gameRow.findViewById(R.id.publish_game_icon);
		gameName = (TextView) gameRow.findViewById(R.id.publish_game_name);
		gameRow.setOnClickListener(this);

		playLayout = findViewById(R.id.play_layout);
		playIcon = findViewById(R.id.play_icon);
		radioIconView = (ImageView) findViewById(R.id.radio_icon);
		playText = (TextView) findViewById(R.id.play_text);
		playLayout.setOnClickListener(this);
		enterVoiceLayout = findViewById(R.id.enter_voice_layout);
		voiceEnterText = (TextView) findViewById(R.id.voice_enter_text);
		voiceEnterText.setText(R.string.enter2voice);
		enterVoiceLayout.setVisibility(pageType == 3 ? View.VISIBLE : View.GONE);
		enterVoiceLayout.setOnTouchListener(new VoiceRecordTouchListener(this));
		View recordView = getLayoutInflater().inflate(R.layout.inside_record_popup, null);
		recordImage = (ImageView) recordView.findViewById(R.id.record_image);
		// The record popup is made once here and dismissed in onDestroy.
		recordPopup = new PopupWindow(recordView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		showGuide(gameRow, friendGrid);
	}

	/** The first guide not shown yet, once the screen is laid out. */
	private void showGuide(View gameRow, View friendGrid) {
		View root = findViewById(R.id.root);
		// The checks run in order, so at most one guide is posted per visit. Guide 3 also needs
		// the friend grid shown, and guide 4 needs type 3.
		if (!GuidePreferences.getPublishTopic1(this)) {
			root.post(new PublishTopicGuideTask(this, gameRow));
		} else if (!GuidePreferences.getPublishTopic2(this)) {
			root.post(new ShowGuideRunnable(this, contentEdit));
		} else if (!GuidePreferences.getPublishTopic3(this) && friendGrid.getVisibility() == View.VISIBLE) {
			root.post(new PublishGuideStep3Task(this, friendGrid));
		} else if (!GuidePreferences.getPublishTopic4(this) && pageType == 3) {
			root.post(new PublishGuideStep4Task(this, enterVoiceLayout));
		}
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		// This reads the intent again instead of pageType, which holds the same value.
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
		rightView.setOnClickListener(new PublishButtonClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_game:
			// Type 3 picks from SquareThemeChooseGameActivity and other types from
			// ChooseGameActivity; both answer under REQUEST_GAME.
			startActivityForResult(new Intent(this, pageType == 3 ? SquareThemeChooseGameActivity.class
					: ChooseGameActivity.class), REQUEST_GAME);
			break;
		case R.id.play_layout:
			playVoice();
			break;
		// A delete item made by showDeleteMenu with id 16 lands here. friendIndex must still point
		// at the friend whose menu was opened.
		case 16:
			deletePopup.dismiss();
			selectedFriends.remove(friendIndex);
			friendAdapter.setFriends(selectedFriends);
			break;
		}
	}

	/** A small menu under a friend's cell; its item has the id given. */
	void showDeleteMenu(View anchor, int id) {
		TextView delete = new TextView(this);
		delete.setId(id);
		delete.setText(R.string.delete);
		// The padding is in raw pixels, not dp.
		delete.setPadding(24, 12, 24, 12);
		delete.setBackgroundResource(R.drawable.inside_single_selector);
		delete.setOnClickListener(this);
		deletePopup = new PopupWindow(delete, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, transparent here, is what lets a focusable popup close on an
		// outside touch.
		deletePopup.setBackgroundDrawable(new ColorDrawable(0));
		deletePopup.showAsDropDown(anchor);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser leaves the current friends and game as they are.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_FRIENDS && data.getSerializableExtra("chooseFriends") != null) {
			selectedFriends = (ArrayList<FriendInfo>) data.getSerializableExtra("chooseFriends");
			friendAdapter.setFriends(selectedFriends);
		} else if (requestCode == REQUEST_GAME) {
			// A null extra, as ChooseGameActivity returns when the chosen game is tapped again,
			// clears the game, its icon and its name.
			selectedGame = data.getParcelableExtra("appinfo");
			gameIcon.setUrl(selectedGame == null ? null : selectedGame.getSmallIcon());
			gameName.setText(selectedGame == null ? "" : selectedGame.appLabel);
		}
	}

	/** Records while the button is held; VoiceRecordCallback gets the file. */
	void startRecording() {
		recordTask = new AudioRecordTask();
		recordTask.setListener(new VoiceRecordCallback(this));
		recordTask.execute();
	}

	/** Plays the recording, or stops it while it plays. */
	private void playVoice() {
		// A tap while playback runs stops it; otherwise every tap starts a new task.
		if (playTask != null && playTask.getStatus() == AsyncTask.Status.RUNNING) {
			playTask.cancelPlay();
			return;
		}
		playTask = new AudioPlayTask();
		playTask.setListener(new VoicePlayerListener(this));
		playTask.execute(new VoicePlayer[] { new ReplyAudioSource(this) });
	}

	private String content() {
		return contentEdit.getText().toString().trim();
	}

	/** A circle topic: the text, the game and the friends reminded. */
	void publishTopic() {
		String content = content();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, R.string.please_enter_content);
			return;
		}
		StringBuilder at = new StringBuilder();
		for (FriendInfo friend : selectedFriends) {
			// The IDs are joined with commas; for example, friends 12 and 34 give "12,34", and no
			// friends sends an empty string.
			at.append(at.length() == 0 ? "" : ",").append(friend.userInfo.userID);
		}
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circlePostTheme);
		request.addParam("content", (Object) content);
		request.addParam("atUsers", at.toString());
		if (selectedGame != null) {
			request.addParam("packageName", selectedGame.packageName);
		}
		request.setResponseHandler(new PublishDataCallback(this, content).setBackType(TopicInfo.class));
		request.start(this);
	}

	/** A square post: the text, the theme or game and the voice note. */
	void publishTopicWithAudio() {
		String content = content();
		// Either text or a recording is enough; only when both are missing is the post refused.
		if (TextUtils.isEmpty(content) && audioPath == null) {
			ToastUtils.show(this, R.string.please_enter_content);
			return;
		}
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().gossipPostTopic);
		request.addParam("content", (Object) content);
		if (selectedGame != null) {
			request.addParam("packageName", selectedGame.packageName);
		}
		if (audioPath != null) {
			request.addParam("audioLength", audioLength);
			// If the recording's file is gone, a toast shows and no request is started.
			try {
				request.putFile(new FormFile("audio.xy", "audio"), audioPath);
			} catch (FileNotFoundException e) {
				ToastUtils.show(this, R.string.file_not_found_out);
				return;
			}
		}
		request.setResponseHandler(new PublishTopicCallback(this).setBackType(TopicInfo.class));
		request.start(this);
	}

	/** Shares the game chosen with my friends, with the text. */
	void shareToGame() {
		// A game is required here, while the text may be empty, unlike the other two posts.
		if (selectedGame == null) {
			ToastUtils.show(this, R.string.inside_share_game_first);
			return;
		}
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().shareApp);
		request.addParam("packageName", selectedGame.packageName);
		request.addParam("content", (Object) content());
		request.setResponseHandler(new ShareToFriendCallback(this));
		request.start(this);
	}

	@Override
	protected void onDestroy() {
		// Playback and recording are stopped before the activity goes, and the popup is dismissed
		// so its window does not outlive the activity.
		if (playTask != null) {
			playTask.cancelPlay();
		}
		if (recordTask != null) {
			recordTask.stopRecording();
		}
		recordPopup.dismiss();
		super.onDestroy();
	}
}
