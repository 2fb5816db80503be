/*
 * Passes the tapped grid position in the share dialog to MoreFragment.onShareTargetSelected, which
 * maps the position to a share target.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final MoreFragment fragment;

	ShareItemClickListener(final MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.onShareTargetSelected(position);
	}
}
