/*
 * Maps the three "more" buttons to sections 0, 1 and 2 and calls the fragment's toggleSection with
 * false for each. Clicks from any other view id are ignored.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;

import com.solmera.owl.R;

class MoreClickListener implements View.OnClickListener {
	final GameFragment fragment;

	MoreClickListener(GameFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_friendgame_more:
			fragment.toggleSection(0, false);
			break;
		case R.id.game_friendnewgame_more:
			fragment.toggleSection(1, false);
			break;
		case R.id.game_mygame_more:
			fragment.toggleSection(2, false);
			break;
		default:
			break;
		}
	}

}
