/*
 * Dismisses the choice dialog, then reports the selection to
 * MorePersonalConfigActivity.onChoiceConfirmed as an option number.
 */
package com.solmera.owl.modules.main.more;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

class ConfirmChoiceClickListener implements View.OnClickListener {
	final MorePersonalConfigActivity activity;
	final AlertDialog dialog;
	final RadioButton radioButton;

	ConfirmChoiceClickListener(MorePersonalConfigActivity activity, AlertDialog dialog, RadioButton radioButton) {
		this.activity = activity;
		this.dialog = dialog;
		this.radioButton = radioButton;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Only this one radio button decides the option: if it is checked the option is 2, and in
		// every other case it is 1.
		int option = radioButton.isChecked() ? 2 : 1;
		activity.onChoiceConfirmed(option);
	}

}
