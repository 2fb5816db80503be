/*
 * Sends a reply for the ChatItem stored as the clicked view's tag.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.framework.widget.adapter.ChatItem;

class ItemClickListener implements View.OnClickListener {
	final UnReadMessageActivity activity;

	ItemClickListener(UnReadMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.sendReply((ChatItem) v.getTag());
	}
}
