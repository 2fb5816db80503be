/*
 * Runs a chat with one partner. onCreate loads the latest messages, tells the server the chat has
 * been read, and registers for pushed messages. Text is sent by sendMessage. A touch on
 * voiceEnterText leads to startRecording, and recordListener then sends the file through sendVoice
 * once the recording ends. The listener and callback classes are each handed the activity.
 * messageItems backs the adapter, and loadMessages pages by the message ids of its first and last
 * rows.
 */
package com.solmera.owl.modules.main.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.FormFile;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.adapter.ChatAdapter;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.FeedbackMessageList;
import com.solmera.owl.entity.Message;
import com.solmera.owl.entity.UserInfo;
import com.solmera.owl.modules.main.more.feedback.item.MessageSource;
import com.solmera.owl.modules.main.more.feedback.item.VoicePlayer;
import com.solmera.owl.util.audio.AudioPlayTask;
import com.solmera.owl.util.audio.AudioRecordTask;
import com.solmera.owl.util.audio.RecordListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 私信聊天界面: one-to-one chat with the user of the "userInfo" extra, in text and voice.
 */
public class ChatActivity extends BaseActivity
{
	/**
	 * The chat partner, read from the intent. Its userID is the "uid" of every request, and it is
	 * attached to each loaded Message.
	 */
	UserInfo userInfo;

	PullToRefreshListView listView;

	BaseAdapter adapter;

	/**
	 * Every element must be a MessageSource, because loadMessages casts the first and last rows to
	 * read their message id. One Message can give several rows, since getItem's result is added
	 * with addAll.
	 */
	List<ChatItem> messageItems;

	TextView sendButton;

	EditText inputEdit;

	InputMethodManager inputMethodManager;

	/** Scrolls to the last row when the list shrinks (the keyboard opened). */
	Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			if (msg.arg1 < msg.arg2)
			{
				((ListView) listView.getRefreshableView()).setSelection(adapter.getCount());
			}
		}
	};

	/** Messages pushed while this chat is open. */
	int pendingCount;

	TextView voiceEnterText;

	PopupWindow recordPopup;

	View contentLayout;

	ImageView recordIcon;

	AudioRecordTask recorder;

	private AudioPlayTask player;

	private View voiceLayout, textLayout;

	private NewMessageReceiver newMessageReceiver;

	private RecordListener recordListener = new RecordListener()
	{
		@Override
		public void onRecordFinished(String recordTempFilePath, int recordTime)
		{
			recordPopup.dismiss();
			// A recording whose recordTime is below 1 is deleted and not sent. For example,
			// recordTime 0 deletes the temp file and shows the too-short notice.
			if (recordTime < 1)
			{
				new File(recordTempFilePath).delete();
				ToastUtils.showNotice(getApplicationContext(), R.string.record_low_time);
			}
			else
			{
				sendVoice(recordTempFilePath, recordTime);
			}
		}

		@Override
		public void onRecordError()
		{
			ToastUtils.show(getApplicationContext(), R.string.file_not_found_in);
		}

		// Volume updates are ignored, so recordIcon does not change while recording.
		@Override
		public void onVolume(int db)
		{
		}

		@Override
		public void onCountdown(int countdown)
		{
			// Each countdown tick shows the remaining count, formatted into record_time_out, as a
			// long toast.
			ToastUtils.showLong(getApplicationContext(), String.format(getString(R.string.record_time_out), countdown));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Read before super.onCreate, so every override called from there on, initMiddle among
		// them, already sees the partner.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		newMessageReceiver = new NewMessageReceiver(this);
		// The push service's message; its extra "message_string" holds the message's JSON.
		registerReceiver(newMessageReceiver, new IntentFilter("com.baidu.android.pushservice.action.MESSAGE"));
		// Any mode other than 1 loads the messages after the last row. With the list still empty,
		// start is 0.
		loadMessages(2);
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().chatClearUnreadState);
		request.addParam("uid", userInfo.userID);
		request.setResponseHandler(new EmptyCallback(this));
		request.start(this);
	}

	@Override
	protected void onDestroy()
	{
		// This matches the registerReceiver in onCreate. Voice playback is also stopped here, so
		// it does not outlive the screen.
		unregisterReceiver(newMessageReceiver);
		if (player != null && player.getStatus() == AsyncTask.Status.RUNNING)
		{
			player.cancelPlay();
		}
		super.onDestroy();
	}

	@Override
	public void finish()
	{
		// The list's row (itemId) learns how many messages came in while it was open.
		Intent data = new Intent();
		// The caller gets -1 when it passed no "itemId".
		data.putExtra("itemId", getIntent().getIntExtra("itemId", -1));
		data.putExtra("pendingCount", pendingCount);
		setResult(RESULT_OK, data);
		super.finish();
	}

	private void initViews()
	{
		View view = getLayoutInflater().inflate(R.layout.audio_recorder_ring, null);
		recordIcon = (ImageView) view.findViewById(R.id.img_record);
		// A full-screen popup holding the record ring. recordListener dismisses it when a
		// recording finishes.
		recordPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		contentLayout = findViewById(R.id.layout_content);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setDispatchTouchEvent(new HideKeyboardListener(this));
		listView.setOnSizeChanged(new SizeChangedListener(this));
		listView.setOnRefreshListener(new ChatRefreshListener(this));
		messageItems = new ArrayList<ChatItem>();
		adapter = new ChatAdapter(this, messageItems, 5);
		((ListView) listView.getRefreshableView()).setAdapter(adapter);

		sendButton = (TextView) findViewById(R.id.send);
		inputEdit = (EditText) findViewById(R.id.edit);
		inputEdit.setOnKeyListener(new EnterKeyListener(this));
		inputEdit.addTextChangedListener(new SendButtonWatcher(this));
		voiceLayout = findViewById(R.id.commemt_parent_voice);
		textLayout = findViewById(R.id.commemt_parent);
		voiceEnterText = (TextView) findViewById(R.id.tex_enter_voice);
		voiceEnterText.setOnTouchListener(new VoiceTouchListener(this));
	}

	/** 切换到文本模式 */
	public void change2text(View parent)
	{
		voiceLayout.setVisibility(View.GONE);
		textLayout.setVisibility(View.VISIBLE);
		inputEdit.requestFocus();
	}

	/** 切换到语音模式 */
	public void change2voice(View parent)
	{
		voiceLayout.setVisibility(View.VISIBLE);
		textLayout.setVisibility(View.GONE);
		inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	/**
	 * Loads the history: mode 1 (pulled from the top) the older messages before the first row,
	 * any other mode the newer ones after the last row, then scrolls to the bottom.
	 */
	public void loadMessages(final int mode)
	{
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().chatMessage);
		request.addParam("uid", userInfo.userID);
		// An empty list sends start 0.
		int start = 0;
		if (messageItems.size() > 0)
		{
			// For example, with rows whose message ids run from 40 to 50, mode 1 sends type 2 with
			// start 40. Any other mode sends type 1 with start 50.
			int index = mode == 1 ? 0 : messageItems.size() - 1;
			start = ((MessageSource) messageItems.get(index)).getMessage().id;
		}
		request.addParam("type", mode == 1 ? 2 : 1);
		request.addParam("start", start);
		request.setResponseHandler(new JsonCallback()
		{
			@Override
			public void callback(Object obj)
			{
				FeedbackMessageList result = (FeedbackMessageList) obj;
				if (result.list != null)
				{
					// The server lists the newest first.
					for (Message m : result.list)
					{
						// Every returned message, in either mode, is tied to the partner before it
						// is turned into rows.
						m.userInfo = userInfo;
						if (mode == 1)
						{
							// Walking newest first and inserting each at the front leaves the
							// oldest first. For example, [12, 11, 10] becomes 10, 11, 12 placed
							// before the existing rows.
							messageItems.addAll(0, m.getItem(getApplicationContext()));
						}
					}
					if (mode != 1)
					{
						// Newer messages are walked backward so the oldest is appended first. For
						// example, [12, 11, 10] appends 10, then 11, then 12.
						for (int i = result.list.size() - 1; i >= 0; i--)
						{
							messageItems.addAll(result.list.get(i).getItem(getApplicationContext()));
						}
					}
					adapter.notifyDataSetChanged();
				}
				// Only a load of newer messages jumps to the bottom. A pull for older ones keeps
				// the reader's position.
				if (mode != 1)
				{
					((ListView) listView.getRefreshableView()).setSelection(adapter.getCount());
				}
				// The refresh indicator ends even when the reply has no list.
				listView.onRefreshComplete();
			}

			@Override
			public void onHasAnyException(Throwable e)
			{
				listView.onRefreshComplete();
				ToastUtils.show(ChatActivity.this, R.string.net_error);
			}
		}.setBackType(FeedbackMessageList.class));
		request.start(this);
	}

	/** 发送私信 */
	public void sendMessage(View v)
	{
		// The text is trimmed, so input made only of whitespace is not sent.
		final String text = inputEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text))
		{
			return;
		}
		// The button is disabled while the request runs, so the same text is not sent twice.
		// SendMessageCallback is handed the text.
		sendButton.setBackgroundResource(R.drawable.gamedetail_commit_off);
		sendButton.setText(R.string.sending);
		sendButton.setEnabled(false);
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().chatSendMessage);
		request.addParam("uid", userInfo.userID);
		// type 0 is text; sendVoice uses type 1 for voice.
		request.addParam("type", 0);
		request.addParam("content", text);
		request.setResponseHandler(new SendMessageCallback(this, text));
		request.start(this);
	}

	/** 录音开始 */
	public void startRecording()
	{
		// A new task is made for each recording, because an AsyncTask can execute only once.
		recorder = new AudioRecordTask();
		recorder.setListener(recordListener);
		recorder.execute();
	}

	/** 发送语音私信 */
	public void sendVoice(String recordTempFilePath, int recordTime)
	{
		try
		{
			HttpRequest request = new HttpRequest(ApiUrls.getInstance().chatSendMessage);
			request.addParam("uid", userInfo.userID);
			request.addParam("type", 1);
			request.addParam("audioLength", recordTime);
			// If the temp file cannot be found, putFile throws. The catch below then only prints
			// the trace, and nothing is sent. FileSendCallback is handed the path.
			request.putFile(new FormFile("audio.xy", "audio"), recordTempFilePath);
			request.setResponseHandler(new FileSendCallback(this, recordTempFilePath));
			request.start(this);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/** 播放语音 */
	public void playAudio(VoicePlayer ring)
	{
		// A tap on the voice that is already playing stops it and ends there. A tap on another
		// voice stops the current one and plays the new one. The two are compared by identity.
		if (player != null && player.getStatus() == AsyncTask.Status.RUNNING)
		{
			player.cancelPlay();
			if (player.getFeedback() == ring)
			{
				return;
			}
		}
		player = new AudioPlayTask();
		player.setListener(new VoicePlayCallback(this));
		player.execute(ring);
	}

	/** Keeps a copy of the chat's texts in the app's private file of this partner. */
	void saveToPrivateFile(String text)
	{
		try
		{
			// One file per partner, "chat_" plus the userID, opened in append mode. Each text is
			// written as one UTF-8 line.
			FileOutputStream out = openFileOutput("chat_" + userInfo.userID, Context.MODE_APPEND);
			out.write((text + "\n").getBytes("UTF-8"));
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void initMiddle(TextView txt)
	{
		// With no partner, the title text stays as it is, but the tap listener is still set.
		if (userInfo != null)
		{
			txt.setText(userInfo.nickname);
		}
		txt.setOnClickListener(new ScrollToTopListener(this));
		super.initMiddle(txt);
	}
}
