/*
 * Click handler that starts locating again through the fragment; the clicked view is not
 * inspected.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final GameFragment fragment;

	RefreshClickListener(GameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startLocating();

	}

}
