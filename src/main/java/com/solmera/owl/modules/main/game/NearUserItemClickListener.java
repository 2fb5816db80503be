/*
 * Opens FriendDetailActivity for the tapped nearby user, passing the user's uid as userID and the
 * nickname as extras.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.solmera.owl.modules.main.friend.FriendDetailActivity;

class NearUserItemClickListener implements AdapterView.OnItemClickListener {

    final NearFriendsFragment fragment;

    NearUserItemClickListener(NearFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(NearFriendsFragment.TAG, "click pos:" + (position));
        Intent intent = new Intent();
        intent.setClass(view.getContext(), FriendDetailActivity.class);
        // The list position is treated as one past the nearUsers index, so the item at position 1
        // maps to index 0.
        intent.putExtra("userID", fragment.nearUsers.get((position-1)).uid);
        intent.putExtra("nickname", fragment.nearUsers.get((position-1)).userinfo.nickname);
        view.getContext().startActivity(intent);
    }

}
