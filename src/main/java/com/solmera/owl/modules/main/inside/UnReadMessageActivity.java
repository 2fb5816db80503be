/*
 * Lists topics with unread comments as chat rows and lets the user reply to a topic or a comment
 * through one shared input bar. On create it zeroes the stored unread count, builds the list and
 * input bar, requests the first page, registers a receiver for the inside_change broadcast and
 * posts ListInitRunnable through the refresh image. Each TopicInfo expands into several ChatItems.
 * A tap or a reply call stores the target item as the comment button's tag and sets replyMode and
 * replyIndex; sendReply reads that tag back.
 */
package com.solmera.owl.modules.main.inside;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.widget.adapter.ChatAdapter;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.CommentInfo;
import com.solmera.owl.entity.SingleCommentInfo;
import com.solmera.owl.entity.TopicEntity;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.modules.main.inside.listitem.CommentItem;
import com.solmera.owl.modules.main.inside.listitem.CommentRow;
import com.solmera.owl.modules.main.inside.listitem.TopicHolder;
import com.solmera.owl.widget.listview.MyListView;
import com.solmera.owl.widget.listview.RefreshAnimator;

import java.util.ArrayList;
import java.util.List;

public class UnReadMessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	MyListView friendTopicList;
	ChatAdapter topicAdapter;
	ArrayList<ChatItem> items;
	ImageView refreshImage;
	private BroadcastReceiver insideChangeReceiver;

	/**
	 * True while the input bar has a reply target; the reply methods set it and sendReply clears
	 * it.
	 */
	protected boolean replyMode;
	protected RefreshAnimator listController;

	private ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();

	InputMethodManager inputMethodManager;
	// comment components
	View commentParent;
	EditText commentEditText;
	View commentButton;

	Handler handler = new ScrollSizeHandler(this);
	/**
	 * Index just after the target topic's last chat item, from getLastIndex(items) + 1.
	 */
	int replyIndex;
	/**
	 * 80 dp converted to pixels once, in onCreate.
	 */
	float cellWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unread);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This happens as soon as the page opens, before the unread list has even been requested.
		AppPrefs.setUnreadNum(0, this.getApplicationContext());/* 先清零 */
		cellWidth = DensityUtils.dpToPx(80f, this);
		initViews();
		registerInsideReceiver();
		// refreshImage is set by initRefushImageView; if that has not run yet, this line throws.
		refreshImage.post(new ListInitRunnable(this));
	}

	public void registerInsideReceiver() {
		final IntentFilter deleteFilter = new IntentFilter(
				"com.solmera.owl.broadcase.inside_change");
		insideChangeReceiver = new TopicActionReceiver(this);
		registerReceiver(insideChangeReceiver, deleteFilter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate and happens before super.onDestroy.
		unregisterReceiver(insideChangeReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		commentParent = findViewById(R.id.comment_parent);
		commentEditText = (EditText) findViewById(R.id.comment_edit_text);
		commentEditText.setOnKeyListener(new EnterKeyListener(this));

		commentButton = findViewById(R.id.comment_view);
		commentButton.setOnClickListener(new ItemClickListener(this));
		commentButton.setEnabled(false);
		commentEditText.addTextChangedListener(new InputTextWatcher(this));

		friendTopicList = (MyListView) findViewById(R.id.friend_topic_list);
		
		items = new ArrayList<ChatItem>();
		topicAdapter = new ChatAdapter(this, items, 5);
		friendTopicList.getRefreshableView().setAdapter(topicAdapter);
		loadUnreadTopics(1);
		friendTopicList.setOnSizeChanged(new ScrollSizeListener(this));
		friendTopicList.setDispatchTouchEvent(new SoftInputTouchListener(this));
	}

	@Override
	public void initMiddle(TextView textView) {
		textView.setText(R.string.un_reader_message);
		super.initMiddle(textView);
	}

	/**
	 * The page number reaches only TopicListCallback; the request itself carries no page
	 * parameter.
	 */
	private void loadUnreadTopics(int page) {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circleUnreadCommentList);
		request.setResponseHandler(new TopicListCallback(this, page).setBackType(TopicEntity.class));
		request.start(this);
	}

	@Override
	public void initRefushImageView(ImageView imageView) {
		super.initRefushImageView(imageView);
		imageView.setVisibility(View.VISIBLE);
		refreshImage = imageView;
	}

	/**
	 * Appends each topic's items in order, so a topic's rows stay next to each other; the adapter
	 * is not notified here, and refreshList does that.
	 */
	void addItems(List<TopicInfo> infoList) {
		for (TopicInfo topic : infoList) {
			items.addAll(topic.getItems(this));
		}
	}

	/**
	 * The tagged target sets the parameters: a CommentRow replies to the comment's owner with
	 * isComment 1, a TopicHolder replies to the topic's owner, and any other item sends nothing.
	 * Example: a comment by owner 42 on theme 7 sends themeID 7, destID 42 and isComment 1.
	 */
	public void sendReply(ChatItem chatItem) {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circlePostComment);
		TopicInfo topic;
		int themeID;
		int destID;
		if (chatItem instanceof CommentRow) {
			topic = ((CommentItem) chatItem).getTopic();
			CommentInfo comment = ((CommentItem) chatItem).getComment();
			themeID = topic.themeID;
			destID = comment.ownerID;
			request.addParam("isComment", 1);
		} else if (chatItem instanceof TopicHolder) {
			topic = ((TopicHolder) chatItem).getTopic();
			themeID = topic.themeID;
			destID = topic.ownerID;
		} else {
			return;
		}
		request.addParam("themeID", themeID);
		request.addParam("destID", destID);
		request.addParam("content", (Object) commentEditText.getText().toString());
		request.setResponseHandler(new AddCommentCallback(this, topic).setBackType(SingleCommentInfo.class));
		request.start(this);
		// replyMode is cleared and the keyboard is hidden right after the request starts, without
		// waiting for the reply.
		replyMode = false;
		inputMethodManager.hideSoftInputFromWindow(
				commentEditText.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped, and the position is used unchanged as the items index.
		if (position > 0 && position <= items.size()) {
			ChatItem chatItem = items.get(position);
			// Only comment rows open the input bar. The user's own comment is passed on as a click
			// on its own view, and every other row type is ignored.
			if (chatItem instanceof CommentItem) {
				// 自己的评论直接触发该条目的点击
				if (((CommentItem) chatItem).getComment().ownerID == AppPrefs
						.getUserId(this)) {
					view.performClick();
					return;
				}
			} else {
				return;
			}
			commentButton.setTag(chatItem);
			commentEditText.setHint("@" + ((CommentItem)chatItem).getComment().ownerName);
			commentEditText.requestFocus();
			inputMethodManager.showSoftInput(commentEditText, 0);
			replyMode = true;
			replyIndex = ((CommentItem) chatItem).getTopic().getLastIndex(items) + 1;
		}
	}

	public void replyToComment(ChatItem chatItem) {
		commentEditText.setHint("@" + ((CommentItem)chatItem).getComment().ownerName);
		replyToTopic(chatItem);
	}

	public void replyToTopic(ChatItem chatItem) {
		replyIndex = ((TopicHolder) chatItem).getTopic().getLastIndex(items) + 1;
		commentButton.setTag(chatItem);
		commentEditText.requestFocus();
		inputMethodManager.showSoftInput(commentEditText, 0);
		replyMode = true;
	}

	public void setReplyMode(boolean reply) {
		this.replyMode = reply;
	}

	public void refreshList() {
		topicAdapter.notifyDataSetChanged();
	}
}
