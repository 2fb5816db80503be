/*
 * Leaves reply mode when the list is touched.
 */
package com.solmera.owl.modules.main.inside;

import android.view.MotionEvent;

import com.solmera.framework.widget.pull2refresh.listener.OnDispatchTouchListener;

class SoftInputTouchListener implements OnDispatchTouchListener {
	final UnReadMessageActivity activity;

	SoftInputTouchListener(UnReadMessageActivity activity) {
		this.activity = activity;
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// Action 0 is MotionEvent.ACTION_DOWN. In reply mode it clears the hint, hides the soft
		// keyboard and consumes the touch. Otherwise the touch passes through.
		if ((event.getAction() == 0)
				&& (activity.replyMode)) {
			this.activity.commentEditText.setHint("");
			activity.replyMode = false;

			this.activity.inputMethodManager.hideSoftInputFromWindow(
					this.activity.commentEditText.getWindowToken(), 0);
			return true;
		}
		return false;
	}
}
