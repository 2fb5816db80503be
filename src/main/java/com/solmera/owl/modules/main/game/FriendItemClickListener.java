/*
 * Handles a tap on a whole ranking row: unless the adapter's menu dialog is already showing, it
 * stores the row's friend as selectedFriend and shows the comment popup at the tapped view.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;

import com.solmera.owl.entity.Friend;

class FriendItemClickListener implements View.OnClickListener {

	final FriendRankingAdapter adapter;
	final Friend friend;
	
	FriendItemClickListener(FriendRankingAdapter adapter,Friend friend){
		this.adapter = adapter;
		this.friend = friend;
	}
	@Override
	public void onClick(View v) {
		if (!adapter.menuDialog.isShowing()) {
			adapter.selectedFriend = friend;
			adapter.showCommentMenu(v);
		}
		
	}

}
