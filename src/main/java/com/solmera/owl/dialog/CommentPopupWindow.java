/*
 * Drop-down popup with a comment item and an optional love item, both routed to one click listener
 * given by the caller. Each showAsDropDown call inflates a new layout and applies every setting
 * again before showing. The View passed to the shared listener is the only way the caller can tell
 * the two items apart. showAtLocation adds nothing to the base behaviour.
 */
package com.solmera.owl.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solmera.owl.R;

public class CommentPopupWindow extends PopupWindow {
	private View contentView;
	View.OnClickListener clickListener;
	private boolean showLoveButton = true;

	public CommentPopupWindow(Context context,
			View.OnClickListener clickListener) {
		super(context);
		this.clickListener = clickListener;
	}

	public CommentPopupWindow(Context context,
			View.OnClickListener clickListener, boolean showGood) {
		super(context);
		this.clickListener = clickListener;
		this.showLoveButton = showGood;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		Context context = anchor.getContext();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With the love item hidden the popup takes focus; with it shown the popup stays
		// non-focusable.
		if(!showLoveButton){
			this.setFocusable(true);
		}else{
			this.setFocusable(false);
		}
		this.setOutsideTouchable(true);
		contentView = inflater.inflate(R.layout.layout_comment_button, null);
		// The love view is only hidden, not removed, so the later lookup of layout_love still
		// finds it and gets a listener.
		if (!showLoveButton){
			View viewLove = contentView.findViewById(R.id.layout_love);
			viewLove.setVisibility(View.GONE);
		}
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.HPopupAnimation);
		// PopupWindow needs a background drawable for outside touches to dismiss it; colour 0
		// keeps that background fully transparent.
		this.setBackgroundDrawable(new ColorDrawable(0));
		View view1 = contentView.findViewById(R.id.layout_comment);
		// Both forwarders read popup.clickListener at click time, so the listener set in the
		// constructor receives both items.
		view1.setOnClickListener(new CommentClickForwarder(this));
		View view2 = contentView.findViewById(R.id.layout_love);
		view2.setOnClickListener(new LoveClickForwarder(this));
		super.showAsDropDown(anchor, xoff, yoff);
	}

}
