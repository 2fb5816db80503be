/*
 * Runs the circle feed. topics holds the TopicInfo objects and items the flattened rows
 * ChatAdapter shows; addTopics and InsideChangeReceiver keep the two in step. loadTopics asks for
 * pages of PAGE_SIZE, handing replies to ThemeListCallback. Rows call replyToComment, replyToTopic
 * or postComment to open the comment box, sendComment posts the text, and InsideScrollHandler
 * keeps the answered topic in view as the keyboard resizes the list. The change receiver lives
 * from onActivityCreated to onDestroyView.
 */
package com.solmera.owl.modules.main.inside;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.adapter.ChatAdapter;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseFragment;
import com.solmera.owl.R;
import com.solmera.owl.entity.SingleCommentInfo;
import com.solmera.owl.entity.TopicEntity;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.modules.main.inside.listitem.CommentItem;
import com.solmera.owl.modules.main.inside.listitem.CommentRow;
import com.solmera.owl.modules.main.inside.listitem.TopicHolder;
import com.solmera.owl.modules.main.inside.listitem.TopicListItem;
import com.solmera.owl.modules.main.inside.listitem.TopicMarkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子: the topics of my friends and me, newest first, each with its rows (the topic, its
 * comments, a line), paged; with the count of unread comments, an inline comment box for topics
 * and comments, and the publish and messages buttons in the top bar. MainActivity shows it under
 * the tag "inside", where the rows find it.
 */
public class InsideFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** Topics asked for a page; a shorter page is the last. */
	static final int PAGE_SIZE = 10;
	/**
	 * These are request codes for the two screens started for a result; onActivityResult tells
	 * them apart.
	 */
	static final int REQUEST_PUBLISH = 1;
	static final int REQUEST_MESSAGES = 2;

	PullToRefreshListView listView;
	ChatAdapter adapter;
	/**
	 * The adapter keeps this instance, so it is only ever changed in place and followed by
	 * refreshAdapter.
	 */
	final ArrayList<ChatItem> items = new ArrayList<ChatItem>();
	/**
	 * Topics are kept in the same order as their rows in items.
	 */
	final ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();
	View footerRoot;
	boolean isEnd;
	private TextView unreadTip;
	private ImageView messageFlag;

	View commentParent;
	EditText commentEdit;
	private View commentButton;
	/**
	 * While true, the next touch on the list only closes what is open (the keyboard, a row's
	 * popup) and goes no further (KeyboardHideTouchListener).
	 */
	boolean commentShown;
	InputMethodManager inputMethodManager;
	/** The list position after the rows of the topic being answered. */
	int replyIndex;
	Handler scrollHandler = new InsideScrollHandler(this);
	private BroadcastReceiver changeReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.inside_fragment, container, false);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (PullToRefreshListView) view.findViewById(R.id.inside_list);

		View header = inflater.inflate(R.layout.inside_header, null);
		unreadTip = (TextView) header.findViewById(R.id.inside_unread_tip);
		unreadTip.setOnClickListener(this);
		header.findViewById(R.id.inside_shake_entry).setOnClickListener(this);
		listView.getRefreshableView().addHeaderView(header);
		View footer = inflater.inflate(R.layout.pull_to_refresh_footer, null);
		footerRoot = footer.findViewById(R.id.root_view);
		// The footer is always in the list; only its root's visibility changes.
		footerRoot.setVisibility(View.GONE);
		listView.getRefreshableView().addFooterView(footer);
		// Header and footer go in before the adapter, as older ListViews require.
		adapter = new ChatAdapter(getActivity(), items, TopicInfo.ITEM_TYPE_COUNT);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(this);
		listView.setOnRefreshListener(new RefreshHandler(this));
		listView.getRefreshableView().setOnScrollListener(new ListScrollListener(this));
		listView.setDispatchTouchEvent(new KeyboardHideTouchListener(this));
		listView.setOnSizeChanged(new SizeChangeListener(this));

		commentParent = view.findViewById(R.id.comment_parent);
		commentEdit = (EditText) view.findViewById(R.id.comment_edit_text);
		commentButton = view.findViewById(R.id.comment_view);
		commentButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		changeReceiver = new InsideChangeReceiver(this);
		getActivity().registerReceiver(changeReceiver, new IntentFilter("com.solmera.owl.broadcase.inside_change"));
		// The first load waits until the activity exists, because both the request and the
		// receiver need getActivity().
		loadTopics(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The unread screen clears the count when it opens.
		showUnread(AppPrefs.getUnreadNum(getActivity()));
	}

	@Override
	public void onDestroyView() {
		// This undoes the registration made in onActivityCreated.
		getActivity().unregisterReceiver(changeReceiver);
		super.onDestroyView();
	}

	@Override
	public void initMiddle(TextView middle) {
		super.initMiddle(middle);
		middle.setText(R.string.inside_title);
	}

	@Override
	public void initLeft(ImageView ivLeft, TextView tvLeft, View leftArea) {
		super.initLeft(ivLeft, tvLeft, leftArea);
		leftArea.setVisibility(View.VISIBLE);
		tvLeft.setText(R.string.inside_messages);
		leftArea.setOnClickListener(this);
	}

	@Override
	public void initRight(ImageView ivRight, TextView tvRight, View rightArea) {
		super.initRight(ivRight, tvRight, rightArea);
		rightArea.setVisibility(View.VISIBLE);
		tvRight.setText(R.string.publish_topic_txt);
		rightArea.setOnClickListener(this);
	}

	@Override
	public void initLeftFlag(ImageView flagView) {
		super.initLeftFlag(flagView);
		messageFlag = flagView;
		// The title bar can hand over the flag before onCreateView has made unreadTip. The check
		// skips the update until then, and onResume shows the count later.
		if (unreadTip != null) {
			showUnread(AppPrefs.getUnreadNum(getActivity()));
		}
	}

	/**
	 * mode 1 loads the first page again (and the unread count), 2 the page after the topics shown.
	 */
	public void loadTopics(int mode) {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circleThemeList);
		// Mode 1 starts at 0. Any other mode uses the number of topics shown as the offset; for
		// example, 20 topics shown asks for start 20, count 10.
		request.addParam("start", mode == 1 ? 0 : topics.size());
		request.addParam("count", PAGE_SIZE);
		request.setResponseHandler(new ThemeListCallback(this, mode).setBackType(TopicEntity.class));
		request.start(getActivity());
		// The unread count is fetched only on a full reload.
		if (mode == 1) {
			HttpRequest count = new HttpRequest(ApiUrls.getInstance().circleUnreadCommentCount);
			count.setResponseHandler(new UnreadCountCallback(this));
			count.start(getActivity());
		}
	}

	/**
	 * Adds the topics' rows after the rows shown, or before them all.
	 */
	void addTopics(List<TopicInfo> list, boolean first) {
		// All the rows are built first, so each list gets one insertion. For example, list [A]
		// with first true and topics [B, C] gives [A, B, C], and items starts with A's rows.
		List<ChatItem> rows = new ArrayList<ChatItem>();
		for (TopicInfo topic : list) {
			rows.addAll(topic.getItems(getActivity()));
		}
		topics.addAll(first ? 0 : topics.size(), list);
		items.addAll(first ? 0 : items.size(), rows);
		refreshAdapter();
	}

	void showUnread(int count) {
		unreadTip.setText(getString(R.string.inside_unread_tip, count));
		unreadTip.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		if (messageFlag != null) {
			messageFlag.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	public void replyToComment(CommentItem item) {
		commentEdit.setHint("@" + item.getComment().ownerName);
		showComment(item);
	}

	public void replyToTopic(TopicMarkItem item) {
		commentEdit.setHint("");
		showComment(item);
	}

	public void postComment(TopicListItem item) {
		commentEdit.setHint("");
		showComment(item);
	}

	/** Opens the comment box for the row; the send button keeps the row. */
	private void showComment(TopicHolder item) {
		// This is the item position just after the topic's last row. For example, rows 4 to 6 give
		// 7; InsideScrollHandler adds the header count before scrolling there.
		replyIndex = item.getTopic().getLastIndex(items) + 1;
		// The tag carries the row to sendComment; opening the box on another row replaces it.
		commentButton.setTag(item);
		commentParent.setVisibility(View.VISIBLE);
		commentEdit.requestFocus();
		inputMethodManager.showSoftInput(commentEdit, 0);
		commentShown = true;
	}

	/**
	 * Sends the text as a comment on the row's topic, to the comment's author for a comment row.
	 * An empty text is not sent.
	 */
	void sendComment() {
		// The tag is null when the box was never opened, and the method then returns silently.
		TopicHolder item = (TopicHolder) commentButton.getTag();
		String content = commentEdit.getText().toString().trim();
		if (item == null) {
			return;
		}
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(getActivity(), R.string.please_enter_content);
			return;
		}
		TopicInfo topic = item.getTopic();
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circlePostComment);
		request.addParam("themeID", topic.themeID);
		// A comment row sends the comment's owner as destID, with isComment 1; any other row sends
		// the topic's owner.
		if (item instanceof CommentRow) {
			request.addParam("destID", ((CommentRow) item).getComment().ownerID);
			request.addParam("isComment", 1);
		} else {
			request.addParam("destID", topic.ownerID);
		}
		// The cast selects addParam's Object overload.
		request.addParam("content", (Object) content);
		request.setResponseHandler(new PostCommentCallback(this, topic).setBackType(SingleCommentInfo.class));
		request.start(getActivity());
		// The box closes as soon as the request starts, without waiting for the reply; the text
		// stays in the field.
		hideComment();
	}

	void hideComment() {
		commentShown = false;
		commentEdit.setHint("");
		// The keyboard is hidden through the field's window token before the box is hidden.
		inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		commentParent.setVisibility(View.GONE);
	}

	/**
	 * true while a row's popup is open: the next touch on the list then only closes it.
	 */
	public void closeTouch(boolean close) {
		// This shares commentShown with the comment box, so a popup and the box use the same
		// one-touch close.
		commentShown = close;
	}

	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_view:
			sendComment();
			break;
		case R.id.inside_unread_tip:
			startActivity(new Intent(getActivity(), UnReadMessageActivity.class));
			break;
		case R.id.inside_shake_entry:
			startActivity(new Intent(getActivity(), SnakeListActivity.class));
			break;
		case R.id.layout_title_left:
			startActivityForResult(new Intent(getActivity(), OfflineMessageActivity.class), REQUEST_MESSAGES);
			break;
		case R.id.layout_title_right:
			startActivityForResult(new Intent(getActivity(), PublishTopicActivity.class), REQUEST_PUBLISH);
			break;
		}
	}

	/** A topic's own row opens its details. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Comment rows never open the details; only the topic's own rows do.
		if (item instanceof TopicListItem || item instanceof TopicMarkItem) {
			Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
			intent.putExtra("topicInfo", ((TopicHolder) item).getTopic());
			startActivity(intent);
		}
	}

	/** A topic published shows first; the messages seen leave the count. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result changes nothing for either request.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// The published topic is put in front locally without a reload, and the list jumps to the
		// top.
		if (requestCode == REQUEST_PUBLISH && data != null && data.getParcelableExtra("topic") != null) {
			List<TopicInfo> published = new ArrayList<TopicInfo>();
			published.add((TopicInfo) data.getParcelableExtra("topic"));
			addTopics(published, true);
			listView.getRefreshableView().setSelection(0);
		} else if (requestCode == REQUEST_MESSAGES) {
			// Coming back from messages reloads the first page, which also refetches the unread
			// count.
			loadTopics(1);
		}
	}
}
