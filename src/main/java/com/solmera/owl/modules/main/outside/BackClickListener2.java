/*
 * Closes the hosting activity when the title bar's left action is tapped.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
	final RankFragment fragment;

	BackClickListener2(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
