package com.solmera.owl.modules.main.friend;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solmera.owl.entity.Contact;

class FriendInviteActivity$FriendInviteAdaptor$1 implements
		android.view.View.OnClickListener {

	final FriendInviteActivity$FriendInviteAdaptor adaptor;
	final Contact contact;
	final Button inviteBtn;
	final TextView alreadyAddedTip;

	FriendInviteActivity$FriendInviteAdaptor$1(
			FriendInviteActivity$FriendInviteAdaptor friendinviteactivity$friendinviteadaptor,
			Contact contact1, Button button, TextView textview) {
		adaptor = friendinviteactivity$friendinviteadaptor;
		contact = contact1;
		inviteBtn = button;
		alreadyAddedTip = textview;
	}

	/**
	 * Replaces the selection with the contact's first number only; a contact with no phone does
	 * nothing.
	 */
	public void onClick(View view) {
		adaptor.activity.selectedPhones.clear();
		if (contact.phones == null || contact.phones.size() == 0)
			return;
		adaptor.activity.selectedPhones.add(contact.phones.get(0));
		adaptor.activity.inviteFriend(contact);
		// 8 is GONE and 0 is VISIBLE. The button is swapped for the tip at once, before the server
		// replies.
		inviteBtn.setVisibility(8);
		alreadyAddedTip.setVisibility(0);
	}
}
