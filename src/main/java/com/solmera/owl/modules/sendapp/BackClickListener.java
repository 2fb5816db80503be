/*
 * Closes ChooseGameActivity on a back click, first setting result code 1 when the activity's
 * isFirst flag is true.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ChooseGameActivity activity;
	BackClickListener(ChooseGameActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		 if(activity.isFirst){
			 activity.setResult(1);
		 }
		 activity.finish();
	}
}
