/*
 * Sends a like for the feed item tagged on the clicked view through SquareFeedAdapter.sendLike.
 */
package com.solmera.owl.modules.main.square;

import android.view.View;

class LikeClickListener implements View.OnClickListener {
    final SquareFeedAdapter adapter;

    LikeClickListener(SquareFeedAdapter feedAdapter) {
        adapter = feedAdapter;
    }

    @Override
    public void onClick(View v) {
        // adapter.holder is whichever row getView bound last, while sendLike takes the item from
        // v's tag.
        adapter.sendLike(adapter.holder.likeCountText,v);
    }
}
