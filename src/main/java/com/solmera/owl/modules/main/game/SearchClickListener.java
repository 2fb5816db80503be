/*
 * Click handler that starts SearchAppActivity from the fragment's activity, with an intent that
 * carries no extras.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SearchClickListener implements OnClickListener {

	final GameFragment owner;

	SearchClickListener(GameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Intent intentSearch = new Intent(owner.getActivity(),
				SearchAppActivity.class);
		owner.getActivity().startActivity(intentSearch);
	}
}
