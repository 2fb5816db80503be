/*
 * The post travels as the "squareinfo" extra, the same key SquareItemClickListener uses. The
 * activity is taken from the adapter's activity field. A tag that is not a SquareInfo makes the
 * cast throw ClassCastException.
 */
package com.solmera.owl.modules.main.square;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.modules.main.square.detail.SquareDetailActivity;

/**
 * A row's comment count opens the post's details with its comments and comment box
 * (square.detail.SquareDetailActivity) for the row's post, which the adapter keeps as the
 * count's tag.
 */
class CommentCountClickListener implements View.OnClickListener {
    final SquareFeedAdapter feedAdapter;

    CommentCountClickListener(SquareFeedAdapter adapter) {
        feedAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(feedAdapter.activity, SquareDetailActivity.class);
        intent.putExtra("squareinfo", (SquareInfo) v.getTag());
        feedAdapter.activity.startActivity(intent);
    }
}
