/*
 * Backs a checkbox list of phone contacts grouped by the first letter of their pinyin, tracks
 * which rows are checked, and can send an invite for one number to the server. getView draws a
 * group header only where a row's initial differs from the previous row's, so the list is expected
 * to arrive sorted by pinyin. Checked rows are kept as positions in selectPositions:
 * RowCheckedListener fills the set and getSelectedPhones turns it back into phone numbers.
 * setContactAll clears the set because positions only mean something for the list they were taken
 * from.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.Contact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FriendImportAdapter extends BaseAdapter implements SectionIndexer {

	private List<Contact> contactInfos;
	Context mContext;
	/**
	 * Holds positions, not contacts, of the checked rows, so an entry is only valid against the
	 * current contactInfos.
	 */
	Set<Integer> selectPositions = new HashSet<Integer>();

	public FriendImportAdapter(Context ctx, List<Contact> contacts) {
		mContext = ctx;
		this.contactInfos = contacts;
	}

	/**
	 * Replaces the backing list and clears selectPositions, since the old positions refer to the
	 * previous list.
	 */
	public void setContactAll(List<Contact> contactsAll) {
		this.contactInfos = contactsAll;
		selectPositions.clear();
	}

	@Override
	public int getCount() {
		return contactInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return contactInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Contact contact = contactInfos.get(position);
		// Rows are recycled: a view is inflated and its children cached in a ViewHolder only when
		// there is no convertView; otherwise the holder comes back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friend_import_list_item, null);
			holder = new ViewHolder();

			holder.listItem = convertView.findViewById(R.id.layout_list_item);
			holder.listGroup = convertView.findViewById(R.id.layout_list_group);
			holder.friendName = (CheckBox) convertView
					.findViewById(R.id.friend_name);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.phoneNumView = (TextView) convertView
					.findViewById(R.id.phone_num_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The group header is shown only where the pinyin initial changes
		String currentStr = !TextUtils.isEmpty(contact.pinyin) ? contact.pinyin.substring(0, 1) : "";
		String previewStr = "";
		// Row 0 always gets a header. Other rows compare their initial with the previous row's:
		// "li" after "la" hides the header, while "wang" after "li" shows "w". A contact with
		// empty pinyin gets "" and shares a group with any neighbour that also has none.
		if (position == 0) {
			holder.listGroup.setVisibility(View.VISIBLE);
			holder.groupName.setText(currentStr);
		} else {
			Contact preContact = contactInfos.get(position - 1);
			previewStr = !TextUtils.isEmpty(preContact.pinyin) ? preContact.pinyin.substring(0, 1) : "";
			if (currentStr.equals(previewStr)) {
				holder.listGroup.setVisibility(View.GONE);
			} else {
				holder.listGroup.setVisibility(View.VISIBLE);
				holder.groupName.setText(currentStr);
			}
		}

		holder.friendName.setText(contact.name);
		// Only the first number is displayed, so phones must be non-null and non-empty here,
		// unlike in getSelectedPhones, which skips such contacts.
		holder.phoneNumView.setText(contact.phones.get(0));

		// A fresh listener bound to this row's position is set before setChecked below, so a
		// check-state change made while binding is recorded under the current position and not
		// under the position a recycled view was last bound to.
		holder.friendName
				.setOnCheckedChangeListener(new RowCheckedListener(this, position));

		// Clicks on the whole row are forwarded to the checkbox, so they toggle selection the same
		// way a tap on the box does.
		holder.listItem.setOnClickListener(new RowClickListener(this));

		if (selectPositions.contains(position)) {
			holder.friendName.setChecked(true);
		} else {
			holder.friendName.setChecked(false);
		}

		return convertView;
	}

	/**
	 * Returns the contact's cached name prefix; on first use it computes the prefix from the name
	 * with FriendNewFragment.converterToFirstSpell and stores it back on the contact.
	 */
	public static String getFirstSpell(Contact contact) {
		String firstSpell = contact.getNamePrefix();
		if (TextUtils.isEmpty(firstSpell)) {
			firstSpell = FriendNewFragment.converterToFirstSpell(contact.name);
			contact.setNamePrefix(firstSpell);
		}

		return firstSpell;
	}

	/**
	 * Sends one number as a JSON array under destNum, together with the stored user id;
	 * InviteCallback shows a toast only when the reply's ok is 1.
	 */
	protected void inviteFriend(String phone) {
		List<String> phoneList = new ArrayList<String>();
		phoneList.add(phone);

		HttpRequest all = new HttpRequest(
				ApiUrls.getInstance().friendInviteContact);
		all.addParam("userID",
				AppPrefs.getUserId(mContext));
		Gson gson = new Gson();

		all.addParam("destNum", (Object) gson.toJson(phoneList));
		all.setResponseHandler(new InviteCallback(this).setBackType(BaseEntity.class));

		all.start(mContext);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first row whose converted name, upper-cased, starts with
		// the section character, so section 'W' matches a conversion beginning with 'w'. Rows with
		// an empty name are skipped, and -1 means no row matched.
		for (int i = 0; i < contactInfos.size(); i++) {
			String l = contactInfos.get(i).name;
			
			if(TextUtils.isEmpty(l))
				continue;
			
			l = FriendNewFragment.converterToFirstSpell(l);
			
			// The char is widened to int to compare with section, so section must hold a character
			// code.
			char firstChar = l.substring(0, 1).toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Collects every number of each checked contact in HashSet iteration order, not list order.
	 * Contacts without numbers add nothing, so the result can be empty.
	 */
	public List<String> getSelectedPhones() {
		List<String> phones = new ArrayList<String>();
		Iterator<Integer> itr = selectPositions.iterator();
		while (itr.hasNext()) {
			int pos = itr.next();
			Contact contact = contactInfos.get(pos);

			if (contact.phones == null || contact.phones.size() == 0)
				continue;

			for (String phone : contact.phones) {
				phones.add(phone);
			}
		}

		return phones;
	}

	static class ViewHolder {

	    View listGroup;
	    TextView groupName;
	    View listItem;
	    CheckBox friendName;
	    TextView phoneNumView;

	}

	/**
	 * Adds or removes its row's position in the adapter's selectPositions as the checkbox changes;
	 * because it is a set, repeated checks leave a single entry.
	 */
	static class RowCheckedListener implements CompoundButton.OnCheckedChangeListener {

	    final FriendImportAdapter adapter;
	    final int position;

	    RowCheckedListener(FriendImportAdapter friendimportadapter, int i)
	    {
	        adapter = friendimportadapter;
	        position = i;
	    }

	    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	    {
	        if (flag)
	        {
	            Log.d("FriendImportAdapter", "add one,pos=" + position);
	            adapter.selectPositions.add(Integer.valueOf(position));
	        } else
	        {
	            Log.d("FriendImportAdapter", "remove one,pos=" + position);
	            adapter.selectPositions.remove(Integer.valueOf(position));
	        }
	    }
	}

	static class RowClickListener implements android.view.View.OnClickListener {

	    final FriendImportAdapter adapter;

	    RowClickListener(FriendImportAdapter friendimportadapter){
	        adapter = friendimportadapter;
	    }

	    /**
	     * performClick toggles the checkbox and so fires the RowCheckedListener attached in
	     * getView.
	     */
	    public void onClick(View view)
	    {
	        ((CheckBox)view.findViewById(R.id.friend_name)).performClick();
	    }
	}

	static class InviteCallback extends JsonCallback<BaseEntity> {

		final FriendImportAdapter adapter;

		InviteCallback(FriendImportAdapter friendimportadapter) {
			adapter = friendimportadapter;
		}

		@Override
		public void callback(BaseEntity baseentity) {
			// Any other ok value shows nothing; exceptions are handed to the base class handler.
			if (baseentity.ok == 1)
				ToastUtils.show(adapter.mContext, R.string.send_success);
		}

		@Override
		public void onHasAnyException(Throwable throwable) {
			super.onHasAnyException(throwable);
		}
	}
}
