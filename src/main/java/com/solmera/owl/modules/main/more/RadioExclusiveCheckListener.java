/*
 * Unchecks its stored radio button whenever the watched button becomes checked, and ignores
 * unchecking. Pairing two buttons this way, each pointing at the other, leaves only the last one
 * checked.
 */
package com.solmera.owl.modules.main.more;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class RadioExclusiveCheckListener implements CompoundButton.OnCheckedChangeListener {

	final MorePersonalConfigActivity activity;
	final RadioButton radioButton;

	RadioExclusiveCheckListener(MorePersonalConfigActivity activity, RadioButton radioButton) {
		this.activity = activity;
		this.radioButton = radioButton;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			radioButton.setChecked(false);
		}
	}

}
