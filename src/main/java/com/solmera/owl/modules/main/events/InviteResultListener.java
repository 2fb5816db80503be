/*
 * Reports how an invite request ended. On success it shows a toast and adds one to the stored
 * invite count. It then sets status 4 on each contact in the activity whose id matches a contact
 * in inviteList, and refreshes the contact adapter. On failure it only shows a toast.
 */
package com.solmera.owl.modules.main.events;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

import java.util.ArrayList;

class InviteResultListener implements InviteResultListener2 {
	final InviteFriendActivity activity;
	final ArrayList inviteList;

	InviteResultListener(InviteFriendActivity activity, ArrayList inviteList) {
		this.activity = activity;
		this.inviteList = inviteList;
	}

	@Override
	public void onSuccess() {
		ToastUtils.showLong(activity.context, R.string.robcard_invite_success);
		AppPrefs.setRobCardInviteTimes(activity.context,
				AppPrefs.getRobCardInviteTimes(activity.context) + 1);
		// 将已邀请的联系人标记为状态4
		for (ContactItem contactItem : activity.contactItems) {
			// Each activity contact is compared with every invitee, so the work is contacts times
			// invitees. A duplicate id in inviteList only sets the same status again.
			for (ContactItem invited : (ArrayList<ContactItem>) inviteList) {
				if (contactItem.contact.id.equals(invited.contact.id)) {
					contactItem.status = 4;
				}
			}
		}

		activity.contactAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure() {
		ToastUtils.showLong(activity.context, R.string.robcard_invite_faile);
	}
}
