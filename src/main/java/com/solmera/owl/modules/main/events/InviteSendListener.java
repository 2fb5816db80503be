/*
 * Reacts to an invite result for one clicked row: success updates that row's views and data to
 * invited, while failure only shows a toast.
 */
package com.solmera.owl.modules.main.events;

import android.view.View;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;

class InviteSendListener implements InviteResultListener2 {

	final InviteClickListener click;

	InviteSendListener(InviteClickListener click) {
		this.click = click;
	}

	@Override
	public void onSuccess() {
		ToastUtils.show(click.adapter.context, R.string.robcard_invite_success);
		// These changes make the row look invited at once; the redraw below shows the same state
		// again, because the status is now 4.
		click.holder.statusLayout.setVisibility(View.INVISIBLE);
		click.holder.alreadyInviteText.setVisibility(View.VISIBLE);
		click.contact.status = 4;
		// Also marks every other entry with the same first phone number before the whole list is
		// redrawn.
		click.adapter.markInvited(click.contact);
		click.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure() {
		ToastUtils.show(click.adapter.context, R.string.robcard_invite_faile);
	}
}
