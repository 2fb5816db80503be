/*
 * Opens the app search screen from the title bar's right action, started from the fragment's
 * hosting activity.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.main.game.SearchAppActivity;

class SearchClickListener implements View.OnClickListener {
	final RankFragment fragment;

	SearchClickListener(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), SearchAppActivity.class);
		fragment.getActivity().startActivity(intent);
	}
}
