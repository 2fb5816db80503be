/*
 * Lists the device contacts held on the Application object, lets the user filter them by name, and
 * invites one contact or all contacts not yet added. Each time the screen resumes, it uploads
 * every contact's normalized numbers keyed by contact id. UploadContactsCallback then sorts the
 * contacts into alreadyAddContacts and pendingContacts, which FriendInviteAdaptor uses to show
 * either an invite button or a status tip. Invites go through selectedPhones, which callers fill
 * before calling inviteFriend; on success the screen moves on according to the launching intent's
 * "from" extra.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.Application;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.entity.ImportEntity;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.util.PhoneNormalizer;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendInviteActivity extends BaseActivity {
	public static final String TAG = FriendInviteActivity.class.getSimpleName();

	private EditText mFriendSearchTxt;
	Button cancelSearchBtn;
	LayoutInflater mInflater;

	/**
	 * A copy of the application's contacts, taken once in onCreate; both search and upload read
	 * from it.
	 */
	ArrayList<Contact> mContactList = new ArrayList<Contact>();

	/**
	 * Contacts the server reports in idsDone; they show the added tip and are left out by
	 * addAllNewContact.
	 */
	List<Contact> alreadyAddContacts = new ArrayList<Contact>();
	/**
	 * Contacts reported in idsDoing or invited from a row on this screen; they show the pending
	 * tip.
	 */
	List<Contact> pendingContacts = new ArrayList<Contact>();
	/**
	 * What the list actually shows: either all of mContactList or the name matches for the current
	 * search text.
	 */
	List<Contact> filteredContacts = new ArrayList<Contact>();

	private ListView friendInviteListView;
	FriendInviteAdaptor friendInviteAdaptor;
	/**
	 * Numbers for the next invite request, filled just before inviteFriend by addAllNewContact or
	 * InviteClickListener.
	 */
	List<String> selectedPhones = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.friend_import);
		mInflater = LayoutInflater.from(this);
		// The adapter is attached while the lists are still empty; it reads filteredContacts,
		// which sendRequest fills from this copy when onResume runs.
		initListView();
		initTopbarView();
		
		Application app = (Application)getApplication();
		mContactList.clear();
		// Stays empty when the application holds no contacts, in which case sendRequest uploads
		// nothing.
		if(app.contacts != null)
		    mContactList.addAll(app.contacts);

	}
	
	final void gotoBack(){
		finish();
	}

	private void initListView() {
		mFriendSearchTxt = (EditText) findViewById(R.id.mFriendSearchTxt);
		cancelSearchBtn = (Button) findViewById(R.id.mCancelSearchBtn);

		mFriendSearchTxt.addTextChangedListener(new SearchWatcher(this));

		friendInviteListView = (ListView) findViewById(R.id.search_result_list);
		friendInviteAdaptor = new FriendInviteAdaptor(this);
		friendInviteListView.setAdapter(friendInviteAdaptor);

	}

	private void initTopbarView() {
		mTitleView.setText(R.string.friend_cantacts_import_txt);
		mTitleView.setVisibility(View.VISIBLE);
		mLeftView.setVisibility(View.VISIBLE);
		TextView mLeftViewTxt = (TextView) mLeftView
				.findViewById(R.id.view_text);
		mLeftViewTxt.setText(R.string.back);
		mRightView.setVisibility(View.GONE);

		mLeftView.setOnClickListener(new BackClickListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();

		sendRequest();

	}

	private void sendRequest() {
		// filteredContacts is reset to the full list on every resume, before the empty check, so
		// the list is filled even when no upload follows.
		filteredContacts.clear();
		filteredContacts.addAll(mContactList);
		Log.d(TAG, "before = " + mContactList.size());
		if (mContactList == null || mContactList.size() == 0)
			return;

		Map<String, ArrayList<String>> contactMap = new HashMap<String, ArrayList<String>>();
		Gson gson = new Gson();

		ArrayList<String> phones;
		// Builds a map from contact id to that contact's normalized numbers, so id "12" with two
		// numbers becomes "12": [n1, n2]. Contacts without numbers are left out, and if two
		// contacts share an id, only the later list is kept.
		for (Contact contact : mContactList) {
			if (contact.phones == null || contact.phones.size() == 0)
				continue;

			phones = new ArrayList<String>();
			for (int index = 0; index < contact.phones.size(); index++) {
				String phone = contact.phones.get(index);
				phones.add(PhoneNormalizer.normalizePhone(phone));
			}

			contactMap.put(contact.id, phones);
		}

		HttpRequest request = new HttpRequest(
				ApiUrls.getInstance().friendUploadContact);
		// The whole map goes to the server as one JSON string parameter.
		request.addParam("contactList", (Object) gson.toJson(contactMap));
		Log.d(TAG, gson.toJson(contactMap));

		request.setResponseHandler(new UploadContactsCallback(this).setBackType(ImportEntity.class));

		request.start(this);
	}

	/**
	 * contact is the row being invited, or null for the bulk invite; only a non-null contact is
	 * marked pending by the callback. An empty selectedPhones shows a prompt and sends nothing.
	 */
	protected void inviteFriend(final Contact contact) {
		Log.d(TAG, "inviteFriend,size=" + selectedPhones.size());
		if (selectedPhones == null || selectedPhones.size() == 0) {
			ToastUtils.show(this, R.string.please_check);
			return;
		}

		HttpRequest all = new HttpRequest(
				ApiUrls.getInstance().friendInviteContact);
		all.addParam("userID",
				AppPrefs.getUserId(this));
		Gson gson = new Gson();

		all.addParam("destNum", (Object) gson.toJson(selectedPhones));
		all.setResponseHandler(new InviteCallback(this, contact).setBackType(BaseEntity.class));

		all.start(this);
	}

	/**
	 * Invites every contact not in alreadyAddContacts, using all numbers of each. removeAll
	 * matches through Contact.equals, and pending contacts are still included.
	 */
	public void addAllNewContact(View v) {

		List<Contact> needAdded = new ArrayList<Contact>();
		needAdded.addAll(mContactList);
		needAdded.removeAll(alreadyAddContacts);

		selectedPhones.clear();
		for (Contact contact : needAdded) {
			if (contact.phones == null || contact.phones.size() <= 0) {
				continue;
			}

			for (String phone : contact.phones) {
				selectedPhones.add(phone);
			}
		}

		inviteFriend(null);
	}

	/**
	 * Emptying the box makes SearchWatcher restore the full list and hide the cancel button.
	 */
	public void clearSearchFilter(View v) {
		mFriendSearchTxt.setText("");
	}

	static class ViewHolder
	{

	    TextView userNameView;
	    Button inviteBtn;
	    TextView alreadyAddedTip;

	}

	/**
	 * Invites a single contact by its first number only, replacing whatever selectedPhones held
	 * before.
	 */
	static class InviteClickListener implements
			android.view.View.OnClickListener {

		final FriendInviteAdaptor adaptor;
		final Contact contact;
		final Button inviteBtn;
		final TextView alreadyAddedTip;

		InviteClickListener(
				FriendInviteAdaptor friendinviteadaptor,
				Contact contact1, Button button, TextView textview) {
			adaptor = friendinviteadaptor;
			contact = contact1;
			inviteBtn = button;
			alreadyAddedTip = textview;
		}

		public void onClick(View view) {
			adaptor.activity.selectedPhones.clear();
			// A contact with no numbers leaves selectedPhones empty, sends nothing and keeps its
			// button visible.
			if (contact.phones == null || contact.phones.size() == 0)
				return;
			adaptor.activity.selectedPhones.add(contact.phones.get(0));
			adaptor.activity.inviteFriend(contact);
			// The button is swapped for the tip at once, before the server
			// replies.
			inviteBtn.setVisibility(View.GONE);
			alreadyAddedTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads all its data from the activity's lists, so callers change those lists and then call
	 * notifyDataSetChanged.
	 */
	static class FriendInviteAdaptor extends BaseAdapter {

		final FriendInviteActivity activity;

		FriendInviteAdaptor(
				FriendInviteActivity friendinviteactivity) {
			activity = friendinviteactivity;
		}

		public int getCount() {
			return activity.filteredContacts.size();
		}

		public Object getItem(int i) {
			return Integer.valueOf(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			if (view == null) {
				view = activity.mInflater.inflate(R.layout.friend_import_cell,
						null);
				holder = new ViewHolder();
				holder.userNameView = (TextView) view
						.findViewById(R.id.user_name);
				holder.inviteBtn = (Button) view
						.findViewById(R.id.add_friend_btn);
				holder.alreadyAddedTip = (TextView) view
						.findViewById(R.id.already_added_tip);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Contact contact = (Contact) activity.filteredContacts
					.get(i);
			holder.userNameView.setText(contact.name);
			// "Done" wins over "pending" when a contact is in both lists. Only rows in neither
			// list get a visible invite button and a fresh listener bound to this contact.
			if (activity.alreadyAddContacts.contains(contact)) {
				holder.inviteBtn.setVisibility(View.GONE);
				holder.alreadyAddedTip.setVisibility(View.VISIBLE);
				holder.alreadyAddedTip.setText(R.string.add_friend_already);
			} else if (activity.pendingContacts.contains(contact)) {
				holder.inviteBtn.setVisibility(View.GONE);
				holder.alreadyAddedTip.setVisibility(View.VISIBLE);
				holder.alreadyAddedTip.setText(R.string.add_friend_pending);
			} else {
				holder.inviteBtn.setVisibility(View.VISIBLE);
				holder.alreadyAddedTip.setVisibility(View.GONE);
				Button inviteBtn = holder.inviteBtn;
				TextView alreadyAddedTip = holder.alreadyAddedTip;
				holder.inviteBtn
						.setOnClickListener(new InviteClickListener(
								this, contact, inviteBtn, alreadyAddedTip));
			}

			return view;
		}
	}

	static class SearchWatcher implements TextWatcher {

		final FriendInviteActivity activity;

		SearchWatcher(FriendInviteActivity friendinviteactivity) {
			activity = friendinviteactivity;
		}

		/**
		 * Non-empty text rebuilds filteredContacts from mContactList with a case-sensitive
		 * substring match on the name: "an" keeps "Jane" but not "Ann". Contacts with a null name
		 * never match.
		 */
		public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
			if (charsequence.length() > 0) {
				activity.cancelSearchBtn.setVisibility(View.VISIBLE);
				activity.filteredContacts.clear();
				Iterator iterator = activity.mContactList.iterator();
				do {
					if (!iterator.hasNext())
						break;
					Contact contact = (Contact) iterator.next();
					String s = contact.name;
					if (s != null && s.contains(charsequence))
						activity.filteredContacts.add(contact);
				} while (true);
			} else {
				// Invisible, so the hidden cancel button keeps its space in the layout.
				activity.cancelSearchBtn.setVisibility(View.INVISIBLE);
				activity.filteredContacts.clear();
				activity.filteredContacts.addAll(activity.mContactList);
			}
			// Called in both branches so the list redraws after every keystroke.
			activity.friendInviteAdaptor.notifyDataSetChanged();
		}

		public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
		}

		public void afterTextChanged(Editable editable) {
		}
	}

	static class BackClickListener implements android.view.View.OnClickListener
	{

	    final FriendInviteActivity activity;

	    BackClickListener(FriendInviteActivity friendinviteactivity)
	    {
	        activity = friendinviteactivity;
	    }

	    public void onClick(View view)
	    {
	        activity.finish();
	    }
	}

	/**
	 * Reports an action event on every reply. Then, only when ok is 1, it rebuilds
	 * alreadyAddContacts and pendingContacts from the returned id lists.
	 */
	static class UploadContactsCallback extends JsonCallback<ImportEntity>
	{

	    final FriendInviteActivity activity;

	    UploadContactsCallback(FriendInviteActivity friendinviteactivity)
	    {
	        activity = friendinviteactivity;
	    }

	    @Override
	    public void callback(ImportEntity importentity)
	    {
	        HashMap<String, Object> hashmap = new HashMap<String, Object>();
	        hashmap.put("count", "1");
	        ActionReporter.report(Integer.valueOf(50028), hashmap);
	        Log.d(FriendInviteActivity.TAG, "entity = " + importentity);
	        if (importentity.ok == 1)
	        {
	            // A missing or empty idsDone leaves the previous alreadyAddContacts as it was
	            // rather than clearing it; idsDoing below is handled the same way.
	            if (importentity.idsDone != null && importentity.idsDone.size() != 0)
	            {
	                Iterator iterator = activity.mContactList.iterator();
	                activity.alreadyAddContacts.clear();
	                while (iterator.hasNext())
	                {
	                    Contact contact1 = (Contact)iterator.next();
	                    // Null contacts and contacts without an id are skipped.
	                    if (contact1 != null && contact1.id != null && importentity.idsDone.contains(contact1.id))
	                    {
	                        activity.alreadyAddContacts.add(contact1);
	                    }
	                }
	            }
	            if (importentity.idsDoing != null && importentity.idsDoing.size() != 0)
	            {
	                Iterator iterator1 = activity.mContactList.iterator();
	                activity.pendingContacts.clear();
	                while (iterator1.hasNext())
	                {
	                    Contact contact = (Contact)iterator1.next();
	                    if (contact != null && contact.id != null && importentity.idsDoing.contains(contact.id))
	                    {
	                        activity.pendingContacts.add(contact);
	                    }
	                }
	            }
	            Log.d(FriendInviteActivity.TAG, "already added = " + activity.alreadyAddContacts.size() + " pending count=" + activity.pendingContacts.size());
	            activity.friendInviteAdaptor.notifyDataSetChanged();
	        }
	    }
	}

	static class InviteCallback extends JsonCallback<BaseEntity>
	{

	    final FriendInviteActivity activity;
	    final Contact contact;

	    InviteCallback(FriendInviteActivity friendinviteactivity, Contact contact1)
	    {
	        activity = friendinviteactivity;
	        contact = contact1;
	    }

	    @Override
	    public void callback(BaseEntity baseentity)
	    {
	        // On success, a launch from login opens MainActivity and a launch from contact closes
	        // this screen; for any other value of the extra, the screen stays open.
	        if (baseentity.ok == 1)
	        {
	            String s = activity.getIntent().getStringExtra("from");
	            if (TextUtils.equals(s, "login"))
	            {
	                Intent intent = new Intent(activity, MainActivity.class);
	                activity.startActivity(intent);
	            } else
	            if (TextUtils.equals(s, "contact"))
	            {
	                activity.gotoBack();
	            }
	            // Only a single-contact invite adds to pendingContacts; the bulk invite passes
	            // null and changes no row.
	            if (contact != null)
	            {
	                activity.pendingContacts.add(contact);
	                activity.friendInviteAdaptor.notifyDataSetChanged();
	            }
	        }
	    }

	    @Override
	    public void onHasAnyException(Throwable throwable)
	    {
	        super.onHasAnyException(throwable);
	    }
	}
}
