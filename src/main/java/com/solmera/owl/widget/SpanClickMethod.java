/*
 * Handles touches on TextView text. Pressing a ClickableSpan tints its range with a shared
 * highlight that is removed 200 ms later, and releasing on one fires its onClick. Touches off
 * links, and actions other than down and up, go to Touch. Get instances from getInstance, which
 * also creates the highlight span.
 */
package com.solmera.owl.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solmera.owl.R;

/**
 * 简单的LinkMovementMethod类，用于自定义文本点击和着色效果
 */
public class SpanClickMethod extends LinkMovementMethod {
	static SpanClickMethod instance;
	static BackgroundColorSpan highlightSpan;

	public static SpanClickMethod getInstance(Context context) {
		// The first caller's context fixes the highlight color, and later contexts are ignored.
		if (instance == null) {
			instance = new SpanClickMethod();
			highlightSpan = new BackgroundColorSpan(context.getResources()
					.getColor(R.color.text_enter));
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, final Spannable buffer,
			MotionEvent event) {
		boolean consumed = false;
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Maps the touch into layout coordinates. For example, x 50 with 10px left padding and
			// scrollX 0 gives 40.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off,
					ClickableSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					// highlightSpan is one shared object, so setting it again moves it to this
					// link instead of adding a second one.
					buffer.setSpan(highlightSpan, buffer.getSpanStart(link[0]),
							buffer.getSpanEnd(link[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					widget.postDelayed(new RemoveSpanTask(this, buffer), 200);
				}
				consumed = true;

				if (widget instanceof TextViewFixTouchConsume) {
					((TextViewFixTouchConsume) widget).linkClicked = true;
				}
			} else {
				// Touch's result is dropped, so a touch beside a link returns false.
				Touch.onTouchEvent(widget, buffer, event);
			}
		} else {
			return Touch.onTouchEvent(widget, buffer, event);
		}
		return consumed;
	}
	
}
