package com.solmera.owl.modules.main.square;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.SquareInfo;

/**
 * A row's comment count opens the comment screen (SquareDetailActivity of this package) with the
 * row's post, which the adapter keeps as the count's tag.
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
