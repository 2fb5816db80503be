package com.solmera.owl.modules.main.friend;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.solmera.owl.entity.Contact;

import java.util.Iterator;

class FriendInviteActivity$1 implements TextWatcher {

	final FriendInviteActivity activity;

	FriendInviteActivity$1(FriendInviteActivity friendinviteactivity) {
		activity = friendinviteactivity;
	}

	/**
	 * A non-empty query keeps contacts whose name contains it as a case-sensitive substring. An
	 * empty query restores all contacts.
	 */
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		if (charsequence.length() > 0) {
			activity.cancelSearchBtn.setVisibility(View.VISIBLE);
			activity.filteredContacts.clear();
			Iterator iterator = activity.mContactList.iterator();
			do {
				if (!iterator.hasNext())
					break;
				Object obj = (Contact) iterator.next();
				String s = ((Contact) (obj)).name;
				if (s != null && s.contains(charsequence))
					activity.filteredContacts.add(((Contact) (obj)));
			} while (true);
		} else {
			// 4 is View.INVISIBLE, so the hidden cancel button keeps its space in the layout.
			activity.cancelSearchBtn.setVisibility(4);
			activity.filteredContacts.clear();
			activity.filteredContacts.addAll(activity.mContactList);
		}
		activity.friendInviteAdaptor.notifyDataSetChanged();
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public void afterTextChanged(Editable editable) {
	}
}
