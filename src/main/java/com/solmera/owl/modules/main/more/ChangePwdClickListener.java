/*
 * Starts ChangePwdActivity from the fragment's host activity on tap; MoreFragment attaches it only
 * when the server reports pwChange as 0.
 */
package com.solmera.owl.modules.main.more;

import android.content.Intent;
import android.view.View;

/**
 * 修改密码事件
 */
class ChangePwdClickListener implements View.OnClickListener {
	final MoreFragment fragment;

	ChangePwdClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ChangePwdActivity.class);
		fragment.startActivity(intent);
	}

}
