/*
 * Makes links in a TextView flash a background highlight when touched. A press over a
 * ClickableSpan covers that span with a shared BackgroundColorSpan, a delayed ClearHighlightTask
 * removes it, and the release fires the link. One instance and one highlight span are shared by
 * all views through getInstance.
 */
package com.solmera.owl.util;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solmera.owl.R;

public class HighlightLinkMovementMethod extends LinkMovementMethod {
	
	private static HighlightLinkMovementMethod instance;
	/**
	 * Created in getInstance with the text_enter color; touch handling relies on getInstance
	 * having run first.
	 */
	static BackgroundColorSpan highlightSpan;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Turns the touch point into layout coordinates by taking off the padding and adding
			// the scroll, then maps it to a line and a character offset.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			// Only the first span at the offset is used; touches off any link, and moves or
			// cancels, go to LinkMovementMethod.
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					buffer.removeSpan(highlightSpan);
					link[0].onClick(widget);
				}
				else if (action == MotionEvent.ACTION_DOWN){
					buffer.setSpan(highlightSpan, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The highlight is removed after 200 ms even if the finger is still down.
					widget.postDelayed(new ClearHighlightTask(this, buffer), 200);
				}
				return true;
			}
		}

		return super.onTouchEvent(widget, buffer, event);
	}
	
	public static MovementMethod getInstance(Context context) {
		if (instance == null) {
			// The color comes from the first context passed; later calls return the same instance
			// and span.
			highlightSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.text_enter));
			instance = new HighlightLinkMovementMethod();
		}
		return instance;
	}

}
