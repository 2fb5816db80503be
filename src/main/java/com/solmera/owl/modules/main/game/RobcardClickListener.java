/*
 * Click handler that opens RobcardMainActivity from the fragment through an explicit intent with
 * no extras, whichever view was clicked.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.main.events.RobcardMainActivity;

class RobcardClickListener implements View.OnClickListener {
	final GameFragment fragment;

	RobcardClickListener(GameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent RobcardMainAc = new Intent(fragment.getActivity(),
				RobcardMainActivity.class);
		fragment.startActivity(RobcardMainAc);

	}
}
