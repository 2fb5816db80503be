/*
 * Loads chat partners page by page from chatUserList into letters, which PrivateLetterAdapter
 * shows. Taps and load-more go through listener classes handed the activity, and
 * PrivateLetterListCallback handles each reply. hasMore lets only one request run at a time. An
 * ACTION_RELOAD broadcast and a return with request code 1 both restart the paging.
 */
package com.solmera.owl.modules.main.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.PrivateLetterListEntity;

import java.util.ArrayList;

/**
 * 私信列表: one row per chat partner, paged, with the unread counts.
 */
public class PrivateLetterActivity extends BaseActivity
{
	/** Broadcast that makes the list load again from its first page. */
	public static final String ACTION_RELOAD = "com.solmera.owl.broadcase.RELOAD_PRIVATE_LETTER";

	/**
	 * The adapter shows this same list object, so replies must change it in place.
	 */
	ArrayList<PrivateLetterListEntity.PLUserInfo> letters = new ArrayList<PrivateLetterListEntity.PLUserInfo>();

	PrivateLetterAdapter adapter;

	/** The number of rows shown; 0 makes the next reply replace the list. */
	int pageSize;

	/**
	 * Sent as the "page" parameter. It starts at 0 and goes back to 0 on a reload.
	 */
	int page;

	/** False while a page is loading: no other load starts before its reply. */
	boolean hasMore = true;

	PullToRefreshListView listView;

	private ReloadReceiver reloadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_letter);
		listView = (PullToRefreshListView) findViewById(R.id.letter_list);
		adapter = new PrivateLetterAdapter(this, letters);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ConversationClickListener(this));
		listView.setOnLoadMoreListener(new PrivateLetterRefreshListener(this));
		reloadReceiver = new ReloadReceiver(this);
		registerReceiver(reloadReceiver, new IntentFilter(ACTION_RELOAD));
		loadLetters();
	}

	@Override
	protected void onDestroy()
	{
		// This matches the registerReceiver in onCreate.
		unregisterReceiver(reloadReceiver);
		super.onDestroy();
	}

	/** 加载私信列表的下一页 */
	public void loadLetters()
	{
		if (!hasMore)
		{
			return;
		}
		// Cleared before the request starts, so a second loadLetters call, for example a load-more
		// during the first page, returns at once.
		hasMore = false;
		setRefushImage();
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().chatUserList);
		request.addParam("page", page);
		request.setResponseHandler(new PrivateLetterListCallback(this).setBackType(PrivateLetterListEntity.class));
		request.start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 restarts the list whatever resultCode is.
		if (requestCode == 1)
		{
			// Back from a chat: its last message may have changed, so the list starts again.
			pageSize = 0;
			page = 0;
			hasMore = true;
			loadLetters();
		}
	}

	@Override
	public void initMiddle(TextView txt)
	{
		txt.setText(R.string.private_letter_title);
		super.initMiddle(txt);
	}

	@Override
	public void initRight(ImageView rightImageView, TextView rightTextView, View rightView)
	{
		// super runs first, and the text, visibility and click listener are set after it, so they
		// win over whatever the base class set up.
		super.initRight(rightImageView, rightTextView, rightView);
		rightTextView.setText(R.string.choose_friend_chat);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(new ChooseFriendClickListener(this));
	}
}
