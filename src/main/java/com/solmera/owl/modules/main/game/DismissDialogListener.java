/*
 * Click handler that dismisses the AlertDialog passed at construction and does nothing else.
 */
package com.solmera.owl.modules.main.game;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissDialogListener implements OnClickListener {
	final GameFragment owner;
	final AlertDialog dialog;

	DismissDialogListener(GameFragment owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}

}
