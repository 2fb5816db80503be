/*
 * Draws a span in a link colour read from resources and forwards clicks to an optional listener.
 */
package com.solmera.framework.widget.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solmera.framework.IdRes;

/**
 * A clickable run of text, such as a nickname, drawn in the link colour without an underline.
 * A click goes to the listener set with setOnClickListener.
 */
public class ClickableTextSpan extends ClickableSpan {

	private final int linkColor;
	private View.OnClickListener listener;

	public ClickableTextSpan(Context context) {
		// Read once here, so the span keeps the colour it was built with.
		linkColor = context.getResources().getColor(IdRes.link);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		// With no listener set, a click does nothing.
		if (listener != null) {
			listener.onClick(widget);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(linkColor);
		// Not calling super replaces ClickableSpan's default drawing, which would use the paint's
		// link colour and underline the text.
		ds.setUnderlineText(false);
	}
}
