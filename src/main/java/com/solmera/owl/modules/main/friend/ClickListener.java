/*
 * Routes taps on the friend page's three entry views by view id. The nearby view opens
 * SearchFriendResultActivity, the import view passes the activity to a_2.a, and the contact view
 * opens FriendInviteActivity with its "from" extra set to "contact". Taps on views with any other
 * id do nothing.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.solmera.owl.R;

import jim.h.common.android.lib.zxing.c.a_2;

class ClickListener implements View.OnClickListener {
	final FriendActivity activity;

	ClickListener(FriendActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_search_view:{
			Log.d("FriendActivity", "nearby person view");
			Intent it = new Intent(activity, SearchFriendResultActivity.class);
			activity.startActivity(it);
			break;
		}
		case R.id.friend_import_view:{
			Log.d("FriendActivity", "scan bar code view");
			a_2.a(activity);
			break;
		}
		case R.id.friend_contact_view:{
			Intent it = new Intent(activity, FriendInviteActivity.class);
			it.putExtra("from", "contact");
			activity.startActivity(it);
			break;
		}
		}
	}
}
