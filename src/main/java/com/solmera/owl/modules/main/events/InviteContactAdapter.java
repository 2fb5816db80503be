/*
 * List adapter for the invite screen that shows one row per ContactItem from the list it was
 * given, without copying it. getView recycles row views through a ViewHolder stored in the view
 * tag, resets their state, then fills in the name, the alphabetical section header and the invite
 * state. Each row's invite control gets a new InviteClickListener, and after a successful send,
 * markInvited sets status 4 on every entry sharing the first phone number before the list is
 * redrawn.
 */
package com.solmera.owl.modules.main.events;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmera.owl.R;

import java.util.ArrayList;

class InviteContactAdapter extends BaseAdapter {

	final InviteFriendActivity activity;

	final Context context;

	private LayoutInflater inflater = null;

	private final ArrayList<ContactItem> contacts;

	public InviteContactAdapter(InviteFriendActivity activity, Context context, ArrayList contacts) {
		this.activity = activity;
		this.context = context;
		this.contacts = contacts;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return contacts.size();
	}

	public Object getItem(int position) {
		return contacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Runs for every visible row, so each piece of state shown must be set again here from the
	 * row's ContactItem.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		final ContactItem contact = contacts.get(position);

		View view = null;
		ViewHolder holder = null;

		// Only a freshly inflated row gets a new holder; a recycled convertView already carries
		// its holder as its tag.
		if (convertView == null) {
			holder = new ViewHolder(this);
			view = inflater.inflate(R.layout.robcard_invite_friend_list_item, null);
			holder.nameText = (TextView)view.findViewById(R.id.third_party_phone_display_name_tv);
			holder.statusLayout = view.findViewById(R.id.third_party_phone_status_layout);
			holder.alreadyInviteText = (TextView)view.findViewById(R.id.robcard_already_invite_tv);
			holder.groupLayout = view.findViewById(R.id.third_party_group_layout);
			holder.groupNameText = (TextView)view.findViewById(R.id.third_party_group_name_tv);

			view.setTag(holder);
		} else {
			view = convertView;
		}
		holder = (ViewHolder)view.getTag();

		// A recycled view may still show another contact's header or invited label, so visibility
		// goes back to defaults before this row's state is applied.
		resetItemViews(holder);

		holder.nameText.setText(contact.contact.name);
		// A new listener is attached on each bind so the click acts on this position's contact
		// rather than the one the recycled view last showed.
		holder.statusLayout.setOnClickListener(new InviteClickListener(this, contact, holder));

		updateSectionHeader(holder, position);

		// 4 表示已邀请
		if (contact.status == 4) {
			holder.alreadyInviteText.setVisibility(View.VISIBLE);
			holder.statusLayout.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	/**
	 * 修改邀请列表中的指定邀请号码的邀请状态为已邀请
	 * 
	 * @param newInvite
	 */
	void markInvited(ContactItem newInvite) {
		// Matches on the first phone number only, so each entry sharing it is marked, and each
		// contact needs at least one phone; the caller still has to redraw with
		// notifyDataSetChanged.
		for (ContactItem inviting : contacts) {
			if (newInvite.contact.phones.get(0).equals(inviting.contact.phones.get(0))) {
				inviting.status = 4;
			}
		}
	}

	/**
	 * 刷新好友分组信息ui显示
	 * 
	 * @param holder
	 * @param position
	 */
	private void updateSectionHeader(ViewHolder holder, int position) {
		// Headers come from the first pinyin letter, as given and not uppercased, of this row and
		// the one above it.
		String currentStr = contacts.get(position).contact.pinyin;
		String previewStr = (position - 1) >= 0 ? contacts.get(position - 1).contact.pinyin : "";

		if (!TextUtils.isEmpty(currentStr)) {
			currentStr = currentStr.substring(0, 1);
		}

		// The first row always shows a header; with pinyin "li" it reads "l".
		if (position == 0) {
			holder.groupLayout.setVisibility(View.VISIBLE);
			holder.groupNameText.setText(currentStr + "");
		} else {
			// 显示字母
			if (!TextUtils.isEmpty(previewStr)) {
				previewStr = previewStr.substring(0, 1);
				// Case-insensitive compare: "li" above "Lu" hides the header, while "li" above
				// "wang" shows "w". If this row's pinyin is empty, the compare fails and an empty
				// header is shown.
				if (!previewStr.equalsIgnoreCase(currentStr)) {
					holder.groupLayout.setVisibility(View.VISIBLE);
					holder.groupNameText.setText(currentStr + "");
				} else {
					holder.groupLayout.setVisibility(View.GONE);
				}
			} else {
				// When the row above has no pinyin, this row gets no header.
				holder.groupLayout.setVisibility(View.GONE);
			}
		}
	}

	private void resetItemViews(ViewHolder holder) {
		holder.alreadyInviteText.setVisibility(View.GONE);
		holder.statusLayout.setVisibility(View.VISIBLE);
		holder.groupLayout.setVisibility(View.GONE);
	}
}
