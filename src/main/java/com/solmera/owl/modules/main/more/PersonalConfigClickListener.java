/*
 * Opens MorePersonalConfigActivity from the fragment's host activity on tap; MoreFragment attaches
 * it to the personal-settings row.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;
import android.view.View;

class PersonalConfigClickListener implements View.OnClickListener {
	final MoreFragment fragment;

	PersonalConfigClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent personalConfigIntent = new Intent(fragment.getActivity(), MorePersonalConfigActivity.class);
		fragment.startActivity(personalConfigIntent);
	}
}
