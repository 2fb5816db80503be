/*
 * Opens the friend detail screen for the author of one comment when that comment's avatar is
 * tapped. GameCommentAdapter.getView creates one of these per bound row, so each avatar carries
 * its own comment.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.GameComment;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;

class CommentAvatarClickListener implements View.OnClickListener {
    final GameCommentAdapter adapter;
    final GameComment comment;

    CommentAvatarClickListener(GameCommentAdapter adapter, GameComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // The extras are read from the held comment at click time, so they carry the ownerID and
        // ownerName the comment has when tapped.
        Intent intent = new Intent();
        intent.setClass(v.getContext(), FriendDetailActivity.class);
        intent.putExtra("userID", comment.ownerID);
        intent.putExtra("nickname", comment.ownerName);
        v.getContext().startActivity(intent);
    }
}
