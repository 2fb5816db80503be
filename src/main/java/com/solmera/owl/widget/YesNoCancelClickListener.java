/*
 * Cancel button handler: calls YesNoDialog's cancel listener, if one is set, with which = BUTTON2,
 * then dismisses the dialog.
 */
package com.solmera.owl.widget;

import android.content.DialogInterface;
import android.view.View;

class YesNoCancelClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    	if (dialog.cancelListener != null) {
			dialog.cancelListener.onClick(dialog, DialogInterface.BUTTON2);
		}
		dialog.dismiss();
    }

    final YesNoDialog dialog;

    YesNoCancelClickListener(YesNoDialog owner) {
        this.dialog = owner;
    }
}
