/*
 * Scrolls the ranking list back to its first row when the title is tapped after a resume.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;

class ResumeClickListener implements View.OnClickListener {
	final RankFragment fragment;

	ResumeClickListener(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.listView.setSelection(0);
	}
}
