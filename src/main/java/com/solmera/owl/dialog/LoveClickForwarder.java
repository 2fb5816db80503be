/*
 * Passes clicks on the love item of CommentPopupWindow to the popup's shared clickListener, the
 * same one the comment item uses.
 */
package com.solmera.owl.dialog;

import android.view.View;

class LoveClickForwarder implements View.OnClickListener {
	final CommentPopupWindow popup;
	LoveClickForwarder(CommentPopupWindow popup){
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		popup.clickListener.onClick(v);
	}

}
