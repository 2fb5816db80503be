/*
 * Opens FriendDetailActivity when a ranking row's nickname is tapped, the same launch as the
 * avatar listener: the bound friend's userID and nickname go as extras, started from the view's
 * context.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.Friend;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;

class FriendNameClickListener implements View.OnClickListener {

	final FriendRankingAdapter adapter;
	final Friend friend;
	
	FriendNameClickListener(FriendRankingAdapter adapter,Friend friend){
		this.adapter = adapter;
		this.friend = friend;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(v.getContext(), FriendDetailActivity.class);
		intent.putExtra("userID",friend.userID);
		intent.putExtra("nickname",friend.nickname);
		v.getContext().startActivity(intent);
	}

}
