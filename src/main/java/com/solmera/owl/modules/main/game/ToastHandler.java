/*
 * Handler that shows each message's obj as a toast in the fragment's activity; obj must be a
 * String, or the cast fails.
 */
package com.solmera.owl.modules.main.game;

import android.os.Handler;
import android.os.Message;

import com.solmera.framework.util.ToastUtils;

class ToastHandler extends Handler {
	final GameFragment owner;

	ToastHandler(GameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		ToastUtils.show(owner.getActivity(), (String) msg.obj);
	}
}
