/*
 * Click handler that opens TimeLineAc from the fragment's activity through an explicit intent with
 * no extras.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;

class TimeLineClickListener implements View.OnClickListener {
	final GameFragment fragment;

	TimeLineClickListener(GameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), TimeLineAc.class);
		fragment.startActivity(intent);

	}
}
