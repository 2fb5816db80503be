/*
 * Opens FeedbackActivity from the fragment's host activity on tap; MoreFragment attaches it to the
 * feedback row in bindClickListeners.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.main.more.feedback.FeedbackActivity;

class FeedbackClickListener implements View.OnClickListener {
	final MoreFragment fragment;

	FeedbackClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), FeedbackActivity.class);
		fragment.startActivity(intent);
	}
}
