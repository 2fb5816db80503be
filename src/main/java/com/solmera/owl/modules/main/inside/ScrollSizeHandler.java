/*
 * Reacts to height changes of the topic list that ScrollSizeListener forwards, with arg1 as the
 * new height and arg2 as the old one.
 */
package com.solmera.owl.modules.main.inside;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollSizeHandler extends Handler {
	final UnReadMessageActivity activity;

	ScrollSizeHandler(UnReadMessageActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(android.os.Message message) {
		int top = message.arg1;
		int bottom = message.arg2;
		// A positive delta means the list grew and a negative one means it shrank.
		int delta = top - bottom;

		// Growth of more than cellWidth hides commentParent. Growth of 0 up to cellWidth changes
		// nothing.
		if (delta > this.activity.cellWidth) {
			this.activity.commentParent.setVisibility(View.GONE);
		} else if (delta < 0) {
			// For example, with cellWidth 100, going from 800 to 500 gives -300, which shows
			// commentParent. Going from 800 to 750 gives -50, which instead scrolls after 100 ms.
			if (-delta > this.activity.cellWidth) {
				this.activity.commentParent.setVisibility(View.VISIBLE);
			} else {
				Runnable scrollRunnable = new ScrollToPositionRunnable(this, top);
				this.activity.friendTopicList.getRefreshableView().postDelayed(
						scrollRunnable, 100L);
			}
		}

		super.handleMessage(message);
	}
}
