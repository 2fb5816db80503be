/*
 * Opens the friend detail screen for the third friend on a game list row, passing that friend's id
 * as an int and the nickname.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.solmera.owl.entity.HomeFriendInfo;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;

class ThirdFriendAvatarClickListener implements OnClickListener {

	final GameListAdapter adapter;
	final int position;

	ThirdFriendAvatarClickListener(GameListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;	}

	@Override
	public void onClick(View view) {
		Intent intentFriendDetial = new Intent(adapter.context,
				FriendDetailActivity.class);
		// The friend is looked up at click time through the adapter's current items and the stored
		// position. The id string must parse as an integer, or parseInt throws
		// NumberFormatException.
		intentFriendDetial.putExtra("userID",
				Integer.parseInt(((HomeFriendInfo) adapter.items.get(position).getFriends()
						.get(2)).id));
		intentFriendDetial.putExtra("nickname",
				((HomeFriendInfo) adapter.items.get(position).getFriends().get(2)).nickname);
		adapter.context.startActivity(intentFriendDetial);
	}
}
