/*
 * Runnable posted by HighlightLinkMovementMethod that removes the shared highlight span from the
 * touched text; a null spannable is skipped.
 */
package com.solmera.owl.util;

import android.text.Spannable;

class ClearHighlightTask implements Runnable {

	final HighlightLinkMovementMethod owner;
	final Spannable spannable;

	ClearHighlightTask(HighlightLinkMovementMethod owner, Spannable spannable) {
		super();
		this.owner = owner;
		this.spannable = spannable;
	}

	@Override
	public void run() {
		if (spannable != null) {
			spannable.removeSpan(HighlightLinkMovementMethod.highlightSpan);
		}
	}

}
