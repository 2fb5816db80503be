/*
 * Scrolls the ranking list to its first row when the title is tapped.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
	final RankFragment fragment;

	TitleClickListener(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.listView.setSelection(0);
	}
}
