/*
 * Click listener that calls InviteFriendActivity.inviteMany each time the view is clicked.
 */
package com.solmera.owl.modules.main.events;

import android.view.View;

class InviteButtonListener implements View.OnClickListener {
	final InviteFriendActivity activity;

	InviteButtonListener(InviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.inviteMany();
	}
}
