/*
 * Opens MoreMyCommentActivity from the fragment's host activity on tap; MoreFragment attaches it
 * to the my-comment row.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;
import android.view.View;

class MyCommentClickListener implements View.OnClickListener {
	final MoreFragment fragment;

	MyCommentClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent commentIntent = new Intent(fragment.getActivity(), MoreMyCommentActivity.class);
		fragment.startActivity(commentIntent);
	}
}
