/*
 * Handles the server reply to a like request sent by SquareFeedAdapter.sendLike. On success it
 * updates the liked item in place and redraws the list; if the request fails it shows a network
 * error toast.
 */
package com.solmera.owl.modules.main.square;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.Friend;
import com.solmera.owl.entity.SquareAddLikeEntity;
import com.solmera.owl.entity.SquareInfo;

class LikeRequestCallback extends JsonCallback {
    final SquareFeedAdapter feedAdapter;
    final SquareInfo squareInfo;


    LikeRequestCallback(SquareFeedAdapter adapter, SquareInfo info) {
        super();
        feedAdapter = adapter;
        squareInfo = info;
    }

    @Override
    public void callback(Object entity) {
        // The cast holds because sendLike registers this callback with
        // setBackType(SquareAddLikeEntity.class).
        SquareAddLikeEntity mLikeEntity = (SquareAddLikeEntity) entity;
        onLikeSuccess(mLikeEntity);
    }

    public void onLikeSuccess(SquareAddLikeEntity entity) {
        // Only ok == 1 counts as success; any other value leaves the count unchanged and shows
        // nothing.
        if (entity.ok == 1) {
            // Raises the count locally instead of reloading the feed, for example from 4 to 5.
            // notifyDataSetChanged then rebinds the visible rows so love_tv shows the new number.
            squareInfo.likeCount++;
            Friend friend = new Friend();
            friend.userID = AppPrefs.getUserId(feedAdapter.activity);
            ToastUtils.show(feedAdapter.activity, feedAdapter.activity.getResources().getString(
                    R.string.square_detail_send_like_done));
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHasAnyException(Throwable throwable) {
        ToastUtils.show(feedAdapter.activity, R.string.net_error);
    }
}
