/*
 * Sends the user from the friend-ranking popup to SendCommentActivity, passing
 * adapter.selectedFriend plus the host GameDetailAc's app info and package name, after closing the
 * popup.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;

class CommentSendClickListener implements View.OnClickListener {

	final FriendRankingAdapter adapter;
	
	CommentSendClickListener(FriendRankingAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		// The popup exists here because showCommentMenu creates it before attaching this listener.
		adapter.popupWindow.dismiss();
		Intent intent = new Intent((GameDetailAc) adapter.activity,
				SendCommentActivity.class);
		intent.putExtra("friendInfo", adapter.selectedFriend);
		intent.putExtra("appInfo", ((GameDetailAc) adapter.activity).appInfo);
		intent.putExtra("packageName",
				((GameDetailAc) adapter.activity).packageName);
		intent.putExtra("type", 2);
		adapter.activity.startActivityForResult(intent, 1);
	}

}
