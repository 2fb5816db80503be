/*
 * Reads ok and count from the JSON reply, saves the count in AppPrefs and passes it to
 * InsideFragment.showUnread.
 */
package com.solmera.owl.modules.main.inside;

import org.json.JSONObject;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.AppPrefs;

/**
 * The count of unread comments: kept (UnReadMessageActivity clears it) and shown on the feed.
 */
class UnreadCountCallback extends JsonCallback {
	final InsideFragment fragment;

	UnreadCountCallback(InsideFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void callback(Object object) {
		onCount((JSONObject) object);
	}

	public void onCount(JSONObject json) {
		// Nothing is stored when ok is not 1 or the fragment is detached. A missing count reads as
		// 0.
		if (json.optInt("ok") == 1 && fragment.getActivity() != null) {
			AppPrefs.setUnreadNum(json.optInt("count"), fragment.getActivity());
			fragment.showUnread(json.optInt("count"));
		}
	}
}
