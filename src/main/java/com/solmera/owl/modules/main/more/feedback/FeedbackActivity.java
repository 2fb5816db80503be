/*
 * Runs the feedback chat screen: a pull-to-refresh list of text and voice messages, a text input
 * with a send button, and a press-and-hold voice recorder. loadMessages fetches messages, and
 * MessageListCallback inserts them into the shared messages list that backs the adapter. A
 * background RefreshRunnable thread polls on a backoff taken from retryDelays and retryIndex. Text
 * and audio go out through HttpRequest; SendTextCallback or SendVoiceCallback then append the
 * confirmed message and scroll to the end. The small listener classes hold this activity and read
 * or write its package-visible fields directly.
 */
package com.solmera.owl.modules.main.more.feedback;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.FormFile;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.adapter.ChatAdapter;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.FeedbackMessageList;
import com.solmera.owl.modules.main.more.feedback.item.MessageSource;
import com.solmera.owl.modules.main.more.feedback.item.VoicePlayer;
import com.solmera.owl.util.audio.AudioPlayTask;
import com.solmera.owl.util.audio.AudioRecordTask;
import com.solmera.owl.util.audio.PlayListener;
import com.solmera.owl.util.audio.RecordListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 反馈聊天界面
 */
public class FeedbackActivity extends BaseActivity
{
    /**
     * Poll delays in milliseconds, indexed by retryIndex: 10 s, 20 s, 30 s, 1 min, then 5 min.
     */
    int[] retryDelays = new int[] { 10000, 20000, 30000, 60000, 300000 };

    /**
     * MessageListCallback resets this to 0 when a load returns messages and raises it by one per
     * empty load, capped at the last index, so the poll wait never exceeds 300000 ms.
     */
    int retryIndex = 0;

    /**
     * Sent as the "start" parameter. It keeps its previous value when the list is empty, so the
     * very first load sends 0.
     */
    private int lastMessageId;

    /**
     * Every element is cast to MessageSource in loadMessages, so only such items may be added.
     */
    volatile List<ChatItem> messages;

    ChatAdapter adapter;

    PullToRefreshListView listView;

    EditText inputEdit;

    TextView sendButton;

    protected View contentLayout;

    ImageView recordIcon;

    PopupWindow recordPopup;

    /**
     * Its runnable checks this same thread's interrupt flag, so the interrupt in onDestroy ends
     * polling.
     */
    Thread refreshThread = new Thread(new RefreshRunnable(this));

    InputMethodManager inputMethodManager;

    private View voiceLayout, textLayout;

    TextView voiceButton;

    AudioRecordTask recorder;

    private AudioPlayTask player;

    private PlayListener recorderListener = new RecorderStateListener(this);

    private RecordListener playerListener = new RecordEventListener(this);

    /** 播放音频 */
    public void playAudio(VoicePlayer ring)
    {
        // Tapping the item that is already playing stops it and returns, acting as a toggle.
        // Tapping another item stops the current one and starts a fresh task, since an AsyncTask
        // runs only once.
        if (player != null && player.getStatus() == AsyncTask.Status.RUNNING)
        {
            player.cancelPlay();
            if (player.getFeedback() == ring)
            {
                return;
            }
        }
        player = new AudioPlayTask();
        player.setListener(recorderListener);
        player.execute(ring);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // initViews must come first because loadMessages reads the messages list and list view it
        // creates.
        initViews();
        // Direction 2 appends from the last message id, and its callback scrolls to the bottom
        // afterwards.
        loadMessages(2);
        refreshThread.start();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy()
    {
        // Stops the poll loop, then halts any playback and cancels the play task.
        refreshThread.interrupt();
        if (player != null)
        {
            if (player.getStatus() == AsyncTask.Status.RUNNING)
            {
                player.cancelPlay();
            }
            player.cancel(true);
        }
        super.onDestroy();
    }

    /** 初始化界面和相关监听 */
    private void initViews()
    {
        initRecordPopup();

        contentLayout = findViewById(R.id.layout_content);
        listView = (PullToRefreshListView) findViewById(R.id.list);
        listView.setDispatchTouchEvent(new HideKeyboardTouchListener(this));
        // 封底
        View footer = new View(this);
        // A blank 10 dp footer leaves a gap under the last message.
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(10.0F,
                this)));
        ((ListView) listView.getRefreshableView()).addFooterView(footer);

        // Loading drawables are removed and the header and footer views hidden, so pulling
        // triggers a load without showing the library's refresh views.
        listView.getFooterLayout().setLoadingDrawable(null);

        listView.getHeaderLayout().setLoadingDrawable(null);
        listView.setShowViewWhileRefreshing(false);
        listView.getFooterLayout().hideAllViews();
        listView.getHeaderLayout().hideAllViews();

        messages = new ArrayList<ChatItem>();
        // The adapter shares this list instance, so any code that changes messages must call
        // notifyDataSetChanged.
        adapter = new ChatAdapter(this, messages, 5);
        sendButton = (TextView) findViewById(R.id.send);
        inputEdit = (EditText) findViewById(R.id.edit);
        inputEdit.setOnKeyListener(new EnterKeyListener(this));
        inputEdit.addTextChangedListener(new SendButtonWatcher(this));
        ((ListView) listView.getRefreshableView()).setAdapter(adapter);
        listView.setOnRefreshListener(new ListRefreshListener(this));
        voiceLayout = findViewById(R.id.commemt_parent_voice);
        textLayout = findViewById(R.id.commemt_parent);
        voiceButton = (TextView) findViewById(R.id.tex_enter_voice);

        voiceButton.setOnTouchListener(new VoiceButtonTouchListener(this));
    }

    /** 录音开始 */
    public void startRecording()
    {
        // A new AudioRecordTask is made per press, since each AsyncTask runs once;
        // VoiceButtonTouchListener stops this instance on release, and playerListener receives its
        // results.
        recorder = new AudioRecordTask();
        recorder.setListener(playerListener);
        recorder.execute();
    }

    /** 初始化录音弹出 */
    public void initRecordPopup()
    {
        View view = getLayoutInflater().inflate(R.layout.audio_recorder_ring, null);
        recordIcon = (ImageView) view.findViewById(R.id.img_record);
        recordPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** 切换到文本模式 */
    public void change2text(View parent)
    {
        voiceLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);

        inputEdit.requestFocus();
        inputMethodManager.showSoftInput(inputEdit, 2);
    }

    /** 切换到语音模式 */
    public void change2voice(View parent)
    {
        voiceLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);

        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /** 加载反馈消息 */
    public void loadMessages(final int dir)
    {
        setRefushImage();
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().feedbackRead);
        // Direction 1 asks for type 2 starting at the top message's id, and the callback inserts
        // the results at the top. Any other direction asks for type 1 from the bottom message's
        // id, and the results are appended.
        if (1 == dir)
        {
            request.addParam("type", 2);
            if (messages.size() > 0)
                lastMessageId = ((MessageSource) messages.get(0)).getMessage().id;
        }
        else
        {
            if (messages.size() > 0)
                lastMessageId = ((MessageSource) messages.get(messages.size() - 1)).getMessage().id;
            request.addParam("type", 1);
        }
        request.addParam("start", lastMessageId);
        // The direction is passed on so the callback knows where to insert and whether to scroll.
        request.setResponseHandler(new MessageListCallback(this, dir).setBackType(FeedbackMessageList.class));
        request.start(this);
    }

    /** 发送反馈消息 */
    public void sendMessage(View v)
    {
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().feedbackSend);
        request.addParam("type", 0);
        // The text is trimmed, so whitespace-only input is refused with a toast even though the
        // watcher enabled the button.
        final String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text))
        {
            ToastUtils.show(this, getString(R.string.please_feedback_content));
            return;
        }
        else
        {
            // The button stays disabled and labelled as sending until SendTextCallback restores
            // it, which blocks a second send of the same text.
            sendButton.setBackgroundResource(R.drawable.gamedetail_commit_off);
            sendButton.setText(R.string.sending);
            sendButton.setEnabled(false);
            request.addParam("msg", text);
            request.setResponseHandler(new SendTextCallback(this, text));
            request.start(this);
        }
    }

    /** 发送反馈语音 */
    public void sendVoice(String recordTempFilePath, int recordTime)
    {
        try
        {
            final String filePath = recordTempFilePath;
            final HttpRequest request = new HttpRequest(ApiUrls.getInstance().feedbackSendAudio);
            request.addParam("type", 0);
            request.addParam("audioLength", recordTime);
            // Attaches the recorded temp file; after a successful upload SendVoiceCallback renames
            // that same file.
            request.putFile(new FormFile("audio.xy", "audio"), recordTempFilePath);
            request.setResponseHandler(new SendVoiceCallback(this, filePath));
            request.start(this);
        }
        catch (FileNotFoundException e)
        {
            // If the file is missing, no request is made and the user sees nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void initMiddle(TextView txt)
    {
        txt.setText("问题反馈");
        txt.setOnClickListener(new ScrollToTopListener(this));
        super.initMiddle(txt);
    }
}
