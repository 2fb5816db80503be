/*
 * Turns the comment button on or off as the input's text changes.
 */
package com.solmera.owl.modules.main.inside;

import android.text.Editable;
import android.text.TextWatcher;

import com.solmera.owl.R;

class InputTextWatcher implements TextWatcher {
	final UnReadMessageActivity activity;

	InputTextWatcher(UnReadMessageActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Empty text gives the press3 background and a disabled button. Any other length gives press2
	 * and enables the button. The other two callbacks do nothing.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 0) {
			this.activity.commentButton
					.setBackgroundResource(R.drawable.new_button_press3);
			activity.commentButton.setEnabled(false);
		} else {
			this.activity.commentButton
					.setBackgroundResource(R.drawable.new_button_press2);
			activity.commentButton.setEnabled(true);
		}
	}
}
