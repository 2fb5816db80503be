/*
 * Shows msg.obj as a toast on the handler's thread; the object must be a String, as
 * LocationTimeoutTask sends it.
 */
package com.solmera.owl.modules.main.game;

import android.os.Handler;
import android.os.Message;

import com.solmera.framework.util.ToastUtils;

class ToastHandler2 extends Handler {
	final NearFriendsFragment fragment;

	ToastHandler2(NearFriendsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		ToastUtils.show(fragment.getActivity(),(String) msg.obj);
	}
}
