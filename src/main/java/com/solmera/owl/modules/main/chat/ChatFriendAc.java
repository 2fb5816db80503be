/*
 * Hosts FriendNewFragment and lets it set up the activity's own top bar rather than a bar of its
 * own.
 */
package com.solmera.owl.modules.main.chat;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.friend.FriendNewFragment;

/**
 * Picks the friend to chat with: FriendNewFragment in "chooseFriend" mode, which opens the chat.
 */
public class ChatFriendAc extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_friend);
		FriendNewFragment fragment = new FriendNewFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.chat_friend_container, fragment).commit();
		// Running the pending transaction now attaches the fragment before its init methods are
		// called below. Only the left, right, title and refresh views are passed to it; the flags
		// are not.
		getSupportFragmentManager().executePendingTransactions();
		// The top bar is the activity's: the fragment, now attached, sets it up in choose mode.
		fragment.initLeft((ImageView) mLeftView.findViewById(R.id.view_image),
				(TextView) mLeftView.findViewById(R.id.view_text), mLeftView);
		fragment.initRight((ImageView) mRightView.findViewById(R.id.view_image),
				(TextView) mRightView.findViewById(R.id.view_text), mRightView);
		fragment.initMiddle(mTitleView);
		fragment.initRefushImageView(mRefushView);
	}
}
