/*
 * Sends a tap on a row to its radio button through performClick, which checks the button and runs
 * the button's own listeners.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;
import android.widget.RadioButton;

class RadioRowClickListener implements View.OnClickListener {

	final RadioButton radioButton;
	final MorePersonalConfigActivity activity;

	RadioRowClickListener(MorePersonalConfigActivity activity, RadioButton radioButton) {
		this.activity = activity;
		this.radioButton = radioButton;
	}

	@Override
	public void onClick(View view) {
		radioButton.performClick();
	}

}
