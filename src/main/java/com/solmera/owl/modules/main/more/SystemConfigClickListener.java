/*
 * Opens MoreSystemConfigActivity from the fragment's host activity on tap; MoreFragment attaches
 * it to the system-settings row.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;
import android.view.View;

class SystemConfigClickListener implements View.OnClickListener {
	final MoreFragment fragment;

	SystemConfigClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent sysConfigIntent = new Intent(fragment.getActivity(), MoreSystemConfigActivity.class);
		fragment.startActivity(sysConfigIntent);
	}
}
