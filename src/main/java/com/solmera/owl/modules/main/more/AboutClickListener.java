/*
 * Opens AboutActivity from the activity that hosts the given fragment whenever the view it is
 * attached to is tapped.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener {
	final MoreFragment fragment;

	AboutClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), AboutActivity.class);
		fragment.startActivity(intent);
	}
}
