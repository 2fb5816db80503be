/*
 * Forwards the click to the activity's radio_friend button through performClick, so the tab
 * switches as if that button had been tapped.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import com.solmera.owl.R;

class FriendTabClickListener implements OnClickListener {

	final GameFragment owner;

	FriendTabClickListener(GameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		((RadioButton) owner.getActivity().findViewById(
				R.id.radio_friend)).performClick();
	}

}
