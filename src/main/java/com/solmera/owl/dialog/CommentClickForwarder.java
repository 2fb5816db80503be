/*
 * Passes clicks on the comment item of CommentPopupWindow to the popup's shared clickListener.
 */
package com.solmera.owl.dialog;

import android.view.View;

class CommentClickForwarder implements View.OnClickListener {
	final CommentPopupWindow popup;
	CommentClickForwarder(CommentPopupWindow popup){
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		popup.clickListener.onClick(v);
	}

}
