/*
 * Holds one invite row's views so a recycled row needs no new lookups; it is stored as that row's
 * view tag.
 */
package com.solmera.owl.modules.main.events;

import android.view.View;
import android.widget.TextView;

class ViewHolder {
	public TextView nameText;
	public View statusLayout;
	public TextView alreadyInviteText;
	public View groupLayout;
	public TextView groupNameText;

	final InviteContactAdapter adapter;

	ViewHolder(InviteContactAdapter adapter) {
		this.adapter = adapter;
	}
}
