package com.solmera.owl.modules.main.friend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.entity.Contact;

/**
 * Adapter over activity.filteredContacts. Each row shows either an invite button or a status tip.
 */
class FriendInviteActivity$FriendInviteAdaptor extends BaseAdapter {

	final FriendInviteActivity activity;

	FriendInviteActivity$FriendInviteAdaptor(
			FriendInviteActivity friendinviteactivity) {
		activity = friendinviteactivity;
	}

	public int getCount() {
		return activity.filteredContacts.size();
	}

	/**
	 * Returns the position, not the contact.
	 */
	public Object getItem(int i) {
		return Integer.valueOf(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		FriendInviteActivity$ViewHolder holder;
		if (view == null) {
			view = activity.mInflater.inflate(R.layout.friend_import_cell,
					null);
			holder = new FriendInviteActivity$ViewHolder();
			holder.userNameView = (TextView) view
					.findViewById(R.id.user_name);
			holder.inviteBtn = (Button) view
					.findViewById(R.id.add_friend_btn);
			holder.alreadyAddedTip = (TextView) view
					.findViewById(R.id.already_added_tip);
			view.setTag(holder);
		} else {
			holder = (FriendInviteActivity$ViewHolder) view.getTag();
		}
		Contact contact = (Contact) activity.filteredContacts
				.get(i);
		holder.userNameView.setText(contact.name);
		// The already-added state wins over pending. Every branch sets the visibility of both
		// views, because recycled rows keep whatever was set last.
		if (activity.alreadyAddContacts.contains(contact)) {
			holder.inviteBtn.setVisibility(8);
			holder.alreadyAddedTip.setVisibility(0);
			holder.alreadyAddedTip.setText(R.string.add_friend_already);
		} else if (activity.pendingContacts.contains(contact)) {
			holder.inviteBtn.setVisibility(8);
			holder.alreadyAddedTip.setVisibility(0);
			holder.alreadyAddedTip.setText(R.string.add_friend_pending);
		} else {
			holder.inviteBtn.setVisibility(0);
			holder.alreadyAddedTip.setVisibility(8);
			Button inviteBtn = holder.inviteBtn;
			TextView alreadyAddedTip = holder.alreadyAddedTip;
			// The listener is attached only when the button is visible. In the other states the
			// button is gone, so an old listener cannot be reached.
			holder.inviteBtn
					.setOnClickListener(new FriendInviteActivity$FriendInviteAdaptor$1(
							this, contact, inviteBtn, alreadyAddedTip));
		}

		return view;
	}
}
