/*
 * loadInfo fetches the user from friendInfo, and showInfo fills the header and rebuilds items from
 * the user's topics. Pull to refresh and a successful addFriend both call loadInfo again.
 * Commenting takes two steps. postComment or postCommentEdit stores the row in replyItem and opens
 * the comment box. A tap on comment_view then calls sendComment, which adds the new comment to
 * items once the server accepts it.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.adapter.ChatAdapter;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.framework.widget.pull2refresh.PullRefreshListener;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.AddFriendResp;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.FriendDetailEntity;
import com.solmera.owl.entity.SingleCommentInfo;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.entity.UserInfo;
import com.solmera.owl.modules.main.inside.listitem.CommentRow;
import com.solmera.owl.modules.main.inside.listitem.TopicHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile: avatar, name (with the remark), sex, sign, play time and games, from
 * friendInfo; a user who is not a friend can be asked to be one, a friend's card opens from here.
 * Opened with the extras "userID" (int) and "nickname". Under the profile come the user's circle
 * topics, whose rows call refreshAdapter, closeTouch, postComment (a topic) and postCommentEdit (a
 * comment): the comment box then answers that row.
 */
public class FriendDetailActivity extends BaseActivity {

	/**
	 * Taken from the "userID" extra, 0 when absent. It is sent to friendInfo and compared with the
	 * signed-in user's id.
	 */
	int userID;
	String nickname;
	PullToRefreshListView listView;
	ChatAdapter adapter;
	ArrayList<ChatItem> items = new ArrayList<ChatItem>();
	View header;
	View commentParent;
	EditText commentEdit;
	InputMethodManager inputMethodManager;
	/** The user as friendInfo last gave it, for the card. */
	UserInfo userInfo;
	/**
	 * The row whose topic or comment the next comment answers (postComment, postCommentEdit).
	 */
	ChatItem replyItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so every override called from there on, initMiddle among
		// them, already sees them.
		userID = getIntent().getIntExtra("userID", 0);
		nickname = getIntent().getStringExtra("nickname");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_detail);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		commentParent = findViewById(R.id.comment_parent);
		commentEdit = (EditText) findViewById(R.id.comment_edit_text);
		findViewById(R.id.comment_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setShowIndicator(false);
		header = getLayoutInflater().inflate(R.layout.friend_detail_head, null);
		// The header is added before setAdapter, since older Android versions refuse addHeaderView
		// after an adapter is set.
		listView.getRefreshableView().addHeaderView(header);
		adapter = new ChatAdapter(this, items, TopicInfo.ITEM_TYPE_COUNT);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullRefreshListener() {
			@Override
			public void onRefresh(int pullType) {
				loadInfo();
			}
		});
		header.findViewById(R.id.add_friend_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriend();
			}
		});
		header.findViewById(R.id.friend_card_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendDetailActivity.this, FriendCardActivity.class);
				intent.putExtra("userID", userID);
				// userInfo is null until the first successful showInfo. The card button only
				// becomes visible in showInfo, when isFriend is 1.
				intent.putExtra("userInfo", userInfo);
				startActivity(intent);
			}
		});
		loadInfo();
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		titleTextView.setText(nickname);
	}

	final void loadInfo() {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendInfo);
		request.addParam("userID", userID);
		request.setResponseHandler(new JsonCallback<FriendDetailEntity>() {
			@Override
			public void callback(FriendDetailEntity entity) {
				// The refresh indicator ends on every reply, successful or not.
				listView.onRefreshComplete();
				// Only ok == 1 updates the screen. Otherwise the server's msg is toasted if
				// present, and the header keeps its earlier content.
				if (entity.ok == 1) {
					showInfo(entity);
				} else if (!TextUtils.isEmpty(entity.msg)) {
					ToastUtils.show(FriendDetailActivity.this, entity.msg);
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				listView.onRefreshComplete();
				ToastUtils.show(FriendDetailActivity.this, R.string.net_error);
			}
		}.setBackType(FriendDetailEntity.class));
		request.start(this);
	}

	final void showInfo(FriendDetailEntity entity) {
		UserInfo user = entity.userInfo;
		userInfo = user;
		((AsyncImageView) header.findViewById(R.id.image_src)).setUrl(ApiUrls.getInstance().getUserIconUrl(user.icon));
		((TextView) header.findViewById(R.id.name_tip)).setText(FriendsUtil.getShowName(user.remark, user.nickname));
		((ImageView) header.findViewById(R.id.sex_img)).setImageResource(user.sex == 1 ? R.drawable.new_near_boy
				: R.drawable.new_near_girl);
		TextView signView = (TextView) header.findViewById(R.id.sign_view);
		if (TextUtils.isEmpty(user.sign)) {
			signView.setText(R.string.sig_tip);
		} else {
			signView.setText(user.sign);
		}
		((TextView) header.findViewById(R.id.play_time_tip)).setText(FriendsUtil
				.getPlayTimeString((int) user.totalPlayTime));
		LinearLayout games = (LinearLayout) header.findViewById(R.id.app_img_container);
		List<AppInfo> appInfos = entity.appInfos;
		// The container holds three icons tagged "0", "1" and "2", and the first three apps fill
		// them. For example, two apps show icons 0 and 1 and hide 2; a null list hides all three.
		for (int i = 0; i <= 2; i++) {
			AsyncImageView icon = (AsyncImageView) games.findViewWithTag(String.valueOf(i));
			if (appInfos != null && i < appInfos.size()) {
				icon.setVisibility(View.VISIBLE);
				icon.setUrl(appInfos.get(i).getSmallIcon());
			} else {
				icon.setVisibility(View.GONE);
			}
		}
		// On one's own profile, neither the add button nor the already-added tip is shown.
		// isFriend 0 shows the add button, 2 shows the tip, and 1 shows the card button.
		boolean self = userID == AppPrefs.getUserId(this);
		header.findViewById(R.id.add_friend_btn).setVisibility(!self && entity.isFriend == 0 ? View.VISIBLE : View.GONE);
		header.findViewById(R.id.already_added_tip).setVisibility(!self && entity.isFriend == 2 ? View.VISIBLE : View.GONE);
		header.findViewById(R.id.friend_card_btn).setVisibility(entity.isFriend == 1 ? View.VISIBLE : View.GONE);
		// Rows are cleared and rebuilt on each load, so a refresh replaces the topics rather than
		// appending them. Each topic may add several rows.
		items.clear();
		if (entity.topics != null) {
			for (TopicInfo topic : entity.topics) {
				items.addAll(topic.getItems(this));
			}
		}
		adapter.notifyDataSetChanged();
	}

	final void addFriend() {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendAdd);
		// The Object cast selects the addParam overload that takes an object, so destID is sent as
		// a string.
		request.addParam("destID", (Object) String.valueOf(userID));
		request.addParam("type", 1);
		request.setResponseHandler(new JsonCallback<AddFriendResp>() {
			@Override
			public void callback(AddFriendResp resp) {
				if (resp.ok == 1) {
					ToastUtils.show(FriendDetailActivity.this, R.string.add_friend_success);
					// Reloading refreshes isFriend, so the header buttons reflect the new state.
					loadInfo();
				} else if (!TextUtils.isEmpty(resp.msg)) {
					ToastUtils.show(FriendDetailActivity.this, resp.msg);
				}
			}
		}.setBackType(AddFriendResp.class));
		request.start(this);
	}

	/**
	 * Call after a row's data changed.
	 */
	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * While a row's action popup is open (close true) the list does not start a refresh.
	 */
	public void closeTouch(boolean close) {
		listView.setPullRefreshEnabled(!close);
	}

	/**
	 * A topic row asks to be commented on.
	 */
	public void postComment(ChatItem item) {
		commentEdit.setHint("");
		showComment(item);
	}

	/**
	 * A comment row asks to be answered.
	 */
	public void postCommentEdit(ChatItem item) {
		// A reply to a comment is marked by an "@" hint with the comment's owner name. A topic
		// comment clears the hint instead.
		commentEdit.setHint("@" + ((CommentRow) item).getComment().ownerName);
		showComment(item);
	}

	private void showComment(ChatItem item) {
		// replyItem stays set after sending, so a later send without a new choice goes to the same
		// row.
		replyItem = item;
		commentParent.setVisibility(View.VISIBLE);
		commentEdit.requestFocus();
		inputMethodManager.showSoftInput(commentEdit, 0);
	}

	/**
	 * Sends the text as a comment on the row's topic, to the comment's author for a comment row;
	 * the comment joins the topic's rows. An empty text is not sent.
	 */
	final void sendComment() {
		String content = commentEdit.getText().toString().trim();
		// If replyItem is null or not a TopicHolder, nothing is sent and the box stays open. A
		// CommentRow only gets past here as a TopicHolder.
		if (!(replyItem instanceof TopicHolder)) {
			return;
		}
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, R.string.please_enter_content);
			return;
		}
		final TopicInfo topic = ((TopicHolder) replyItem).getTopic();
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().circlePostComment);
		request.addParam("themeID", topic.themeID);
		// A comment row sends to the comment's owner with isComment 1. A topic row sends to the
		// topic's owner without isComment.
		if (replyItem instanceof CommentRow) {
			request.addParam("destID", ((CommentRow) replyItem).getComment().ownerID);
			request.addParam("isComment", 1);
		} else {
			request.addParam("destID", topic.ownerID);
		}
		request.addParam("content", (Object) content);
		request.setResponseHandler(new JsonCallback<SingleCommentInfo>() {
			@Override
			public void callback(SingleCommentInfo entity) {
				if (entity.ok == 1) {
					commentEdit.setText("");
					// The reply count and the new comment row are updated locally, without
					// reloading the profile.
					topic.replyCount += 1;
					topic.addComment(entity.comment, items);
					refreshAdapter();
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				ToastUtils.show(FriendDetailActivity.this, R.string.net_error);
			}
		}.setBackType(SingleCommentInfo.class));
		request.start(this);
		// The box closes and the keyboard hides as soon as the request starts. The text is cleared
		// only on success, so a failed send leaves it in the box for the next try.
		inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		commentParent.setVisibility(View.GONE);
	}
}
