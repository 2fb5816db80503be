/*
 * Opens the fragment's share dialog on tap by calling MoreFragment.showShareDialog.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

class ShareDialogClickListener implements View.OnClickListener {
	final MoreFragment fragment;

	ShareDialogClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showShareDialog();
	}
}
