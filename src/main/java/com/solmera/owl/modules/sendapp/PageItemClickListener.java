/*
 * Forwards a click to AppItemAdapter.startDownloadOrInstall, passing the row position fixed when
 * the listener was created.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;

class PageItemClickListener implements View.OnClickListener {
	final AppItemAdapter owner;
	final int position;
	PageItemClickListener(AppItemAdapter owner, int index) {
		this.owner = owner;
		this.position = index;
	}
	@Override
	public void onClick(View v) {
		owner.startDownloadOrInstall(position);
	}
}
