/*
 * Opens OwnerGameActivity from the fragment's host activity on tap; MoreFragment attaches it to
 * the my-games row in bindClickListeners.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.main.more.ownerGame.OwnerGameActivity;

class OwnerGameClickListener implements View.OnClickListener {
	final MoreFragment fragment;

	OwnerGameClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent ownerIntent = new Intent(fragment.getActivity(), OwnerGameActivity.class);
		fragment.startActivity(ownerIntent);
	}
}
