/*
 * Opens SendAppWelcome from the fragment's host activity on tap; MoreFragment attaches it to the
 * send-game button in bindClickListeners.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.sendapp.SendAppWelcome;

class SendAppClickListener  implements View.OnClickListener {
	final MoreFragment fragment;
	
	SendAppClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent sendAppIntent = new Intent(fragment.getActivity(), SendAppWelcome.class);
		fragment.startActivity(sendAppIntent);
	}
}
