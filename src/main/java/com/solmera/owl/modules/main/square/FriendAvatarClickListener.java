/*
 * Opens FriendDetailActivity for the author of one feed item when the avatar is tapped.
 * SquareFeedAdapter creates a new listener each time it binds a row, so squareInfo is fixed at
 * bind time.
 */
package com.solmera.owl.modules.main.square;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;

class FriendAvatarClickListener implements View.OnClickListener {
    final SquareFeedAdapter feedAdapter;
    final SquareInfo squareInfo;


    FriendAvatarClickListener(SquareFeedAdapter adapter, SquareInfo info) {
        super();
        feedAdapter = adapter;
        squareInfo = info;
    }

    @Override
    public void onClick(View v) {
        // 个人信息详情页
        Intent mIntent = new Intent();
        // The view's own context starts the activity. The "userID" and "nickname" extras come from
        // the item's owner.
        mIntent.setClass(v.getContext(), FriendDetailActivity.class);
        mIntent.putExtra("userID", squareInfo.ownerID);
        mIntent.putExtra("nickname", squareInfo.nickname);
        v.getContext().startActivity(mIntent);
    }
}
