/*
 * Does the same navigation as the avatar listener but is bound to the author name. Tapping the
 * name opens FriendDetailActivity with the item's ownerID under "userID" and its nickname under
 * "nickname".
 */
package com.solmera.owl.modules.main.square;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;

class FriendNameClickListener implements View.OnClickListener {
    final SquareFeedAdapter feedAdapter;
    final SquareInfo squareInfo;


    FriendNameClickListener(SquareFeedAdapter adapter, SquareInfo info) {
        super();
        feedAdapter = adapter;
        squareInfo = info;
    }

    /**
     * 个人信息详情页
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Builds a new Intent for each click and starts it from the view's context rather than
        // from feedAdapter.activity.
        Intent mIntent = new Intent();
        mIntent.setClass(v.getContext(), FriendDetailActivity.class);
        mIntent.putExtra("userID", squareInfo.ownerID);
        mIntent.putExtra("nickname", squareInfo.nickname);
        v.getContext().startActivity(mIntent);
    }
}
