/*
 * Posted by SpanClickMethod to detach the shared highlight span from the touched text, which ends
 * the brief press highlight.
 */
package com.solmera.owl.widget;

import android.text.Spannable;

class RemoveSpanTask implements Runnable {

	@Override
	public void run() {
		if (spannable != null) {
			spannable.removeSpan(SpanClickMethod.highlightSpan);
		}
	}

	final SpanClickMethod method;
	final Spannable spannable;

	RemoveSpanTask(SpanClickMethod widget, Spannable buffer) {
		method = widget;
		spannable = buffer;
	}
}
