/*
 * Forwards size changes of the list to activity.handler as a Message, keeping only the heights.
 */
package com.solmera.owl.modules.main.inside;

import android.os.Message;

import com.solmera.framework.widget.pull2refresh.listener.OnSizeChangedListener;

class ScrollSizeListener implements OnSizeChangedListener {
	final UnReadMessageActivity activity;

	ScrollSizeListener(UnReadMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The widths are dropped. ScrollSizeHandler reads arg1 as the new height and arg2 as the
		// old one.
		Message message = new Message();
		message.arg1 = h;
		message.arg2 = oldh;
		activity.handler.sendMessage(message);
	}
}
