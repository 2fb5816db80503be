/*
 * Reacts to the feed list's height changes, reading replyIndex, commentShown and commentParent
 * from the fragment.
 */
package com.solmera.owl.modules.main.inside;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

/**
 * The feed's list changed height (arg1 new, arg2 old): smaller, as the keyboard comes up, the rows
 * of the topic answered are kept just above the comment box; taller, with the box closed, the box
 * goes.
 */
class InsideScrollHandler extends Handler {
	final InsideFragment fragment;

	InsideScrollHandler(InsideFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		int height = message.arg1;
		int oldHeight = message.arg2;
		ListView list = fragment.listView.getRefreshableView();
		if (height < oldHeight) {
			// replyIndex counts only adapter items, so the header count is added to get the list
			// position. An offset of the full height puts that row's top at the bottom edge,
			// leaving the answered topic's last row just above it.
			list.setSelectionFromTop(fragment.replyIndex + list.getHeaderViewsCount(), height);
		} else if (height > oldHeight && !fragment.commentShown) {
			// The box is removed only when it is not in use, so the list growing while it is open
			// leaves it shown.
			fragment.commentParent.setVisibility(View.GONE);
		}
		super.handleMessage(message);
	}
}
