/*
 * Focus listener tied to a NewPublishTopicActivity; onFocusChange has an empty body, so every
 * focus change is ignored.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

class FocusChangeNoop implements View.OnFocusChangeListener {

	final NewPublishTopicActivity activity;
	
	FocusChangeNoop(NewPublishTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
}
