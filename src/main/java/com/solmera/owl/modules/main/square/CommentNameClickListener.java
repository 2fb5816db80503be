/*
 * Click listener that SquareCommentAdapter attaches to the name text of each comment row, holding
 * a reference back to that adapter.
 */
package com.solmera.owl.modules.main.square;

import android.view.View;

class CommentNameClickListener implements View.OnClickListener {
    final SquareCommentAdapter adapter;

    CommentNameClickListener(SquareCommentAdapter commentAdapter) {
        super();
        adapter = commentAdapter;
    }

    @Override
    public void onClick(View v) {
    }
}
