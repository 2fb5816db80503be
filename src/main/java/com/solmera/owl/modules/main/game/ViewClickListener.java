/*
 * Click handler that passes the clicked view on to GameFragment.showCloudPopup.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.view.View.OnClickListener;

class ViewClickListener implements OnClickListener {

	final GameFragment owner;

	ViewClickListener(GameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.showCloudPopup(view);
	}

}
