/*
 * Click listener that closes SendAppWelcome, whatever view it is set on.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
	final SendAppWelcome welcome;

	FinishActivityClickListener(SendAppWelcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public void onClick(View v) {
		welcome.finish();
	}
}
