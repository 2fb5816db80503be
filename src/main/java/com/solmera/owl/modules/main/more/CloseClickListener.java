/*
 * Finishes the given MoreMyCommentActivity when its view is tapped, which closes that screen.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

/**
 * 关闭事件处理
 */
class CloseClickListener implements View.OnClickListener {
	final MoreMyCommentActivity activity;

	CloseClickListener(MoreMyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
