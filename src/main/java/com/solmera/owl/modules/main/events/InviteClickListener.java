/*
 * Click handler for one row's invite control: it asks the activity to send an invite for that
 * row's contact alone, and passes an InviteSendListener that reads back this listener's adapter,
 * contact and holder to update the row on success.
 */
package com.solmera.owl.modules.main.events;

import android.view.View;

import java.util.ArrayList;

class InviteClickListener implements View.OnClickListener {

	final InviteContactAdapter adapter;

	final ContactItem contact;

	final ViewHolder holder;

	InviteClickListener(InviteContactAdapter adapter, ContactItem contact, ViewHolder holder) {
		this.adapter = adapter;
		this.contact = contact;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// sendMessage takes a list, so the single contact is wrapped in a one-element list.
		ArrayList<ContactItem> invites = new ArrayList<ContactItem>();
		invites.add(contact);
		adapter.activity.sendMessage(invites, new InviteSendListener(this));
	}
}
