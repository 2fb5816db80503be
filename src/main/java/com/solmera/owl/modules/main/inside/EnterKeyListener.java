/*
 * Sends a reply when Enter is pressed in the watched view, using the ChatItem kept as the comment
 * button's tag.
 */
package com.solmera.owl.modules.main.inside;

import android.view.KeyEvent;
import android.view.View;

import com.solmera.framework.widget.adapter.ChatItem;

class EnterKeyListener implements View.OnKeyListener {
	final UnReadMessageActivity activity;

	EnterKeyListener(UnReadMessageActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Action 0 is KeyEvent.ACTION_DOWN, so one press sends once. Returning true consumes the
		// key.
		if ((KeyEvent.KEYCODE_ENTER == keyCode)
				&& (event.getAction() == 0)) {
			ChatItem holder = (ChatItem) this.activity.commentButton.getTag();
			activity.sendReply(holder);
			return true;
		}
		return false;
	}
}
