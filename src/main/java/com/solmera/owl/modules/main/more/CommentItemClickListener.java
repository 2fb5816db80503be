/*
 * Opens GameDetailAc for the game a comment belongs to, passing the item's package name under the
 * packageName extra. MyCommentAdapter creates one of these for each row it binds, and onClick
 * starts the screen from the tapped view's context.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.MyCommentItem;
import com.solmera.owl.modules.main.game.GameDetailAc;

class CommentItemClickListener implements View.OnClickListener {
	final MyCommentAdapter adapter;
	final MyCommentItem item;

	CommentItemClickListener(MyCommentAdapter adapter, MyCommentItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), GameDetailAc.class);
		intent.putExtra("packageName", item.packageName);
		v.getContext().startActivity(intent);
	}
}
