/*
 * Forwards a tap on its view to the given radio button through performClick, so the button becomes
 * checked and its own listeners run.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;
import android.widget.RadioButton;

class RadioButtonClickListener implements View.OnClickListener {
	final MorePersonalConfigActivity activity;
	final RadioButton radioButton;

	RadioButtonClickListener(MorePersonalConfigActivity activity, RadioButton radioButton) {
		this.activity = activity;
		this.radioButton = radioButton;
	}

	@Override
	public void onClick(View v) {
		radioButton.performClick();
	}
}
