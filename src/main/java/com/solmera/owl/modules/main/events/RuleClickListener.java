/*
 * Click handler that opens the RuleAc activity from the card screen.
 */
package com.solmera.owl.modules.main.events;

import android.content.Intent;
import android.view.View;

class RuleClickListener implements View.OnClickListener {
	
	final RobcardMainActivity activity;

	RuleClickListener(RobcardMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.startActivity(new Intent(activity, RuleAc.class));
	}
}
