package com.solmera.owl.modules.main.friend;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.solmera.owl.util.PhoneNormalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the phone's contacts with invite buttons. Contacts are uploaded on each resume, and the
 * reply marks which ones are already added or pending.
 */
public class FriendInviteActivity extends BaseActivity {
	public static final String TAG = FriendInviteActivity.class.getSimpleName();

	private EditText mFriendSearchTxt;
	Button cancelSearchBtn;
	LayoutInflater mInflater;

	/**
	 * Copy of app.contacts taken in onCreate. The list itself shows filteredContacts, which stays
	 * empty until sendRequest fills it.
	 */
	ArrayList<Contact> mContactList = new ArrayList<Contact>();

	List<Contact> alreadyAddContacts = new ArrayList<Contact>();
	List<Contact> pendingContacts = new ArrayList<Contact>();
	List<Contact> filteredContacts = new ArrayList<Contact>();

	private ListView friendInviteListView;
	FriendInviteActivity$FriendInviteAdaptor friendInviteAdaptor;
	List<String> selectedPhones = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.friend_import);
		mInflater = LayoutInflater.from(this);
		initListView();
		initTopbarView();
		
		Application app = (Application)getApplication();
		mContactList.clear();
		if(app.contacts != null)
		    mContactList.addAll(app.contacts);

	}
	
	final void gotoBack(){
		finish();
	}

	private void initListView() {
		mFriendSearchTxt = (EditText) findViewById(R.id.mFriendSearchTxt);
		cancelSearchBtn = (Button) findViewById(R.id.mCancelSearchBtn);

		mFriendSearchTxt.addTextChangedListener(new FriendInviteActivity$1(this));

		friendInviteListView = (ListView) findViewById(R.id.search_result_list);
		friendInviteAdaptor = new FriendInviteActivity$FriendInviteAdaptor(this);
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

		mLeftView.setOnClickListener(new FriendInviteActivity$2(this));

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back to this screen uploads the contacts again and
		// refreshes their states.
		sendRequest();

	}

	private void sendRequest() {
		// The visible list is reset to all contacts before the early return. The list then shows
		// everything even when there is nothing to upload.
		filteredContacts.clear();
		filteredContacts.addAll(mContactList);
		Log.d(TAG, "before = " + mContactList.size());
		if (mContactList == null || mContactList.size() == 0)
			return;

		// Maps contact id to normalized numbers; contacts without phones are left out. A repeated
		// id keeps the numbers of the last contact with that id.
		Map<String, ArrayList<String>> contactMap = new HashMap<String, ArrayList<String>>();
		Gson gson = new Gson();

		ArrayList<String> phones;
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
		request.addParam("contactList", (Object) gson.toJson(contactMap));
		Log.d(TAG, gson.toJson(contactMap));

		request.setResponseHandler(new FriendInviteActivity$3(this).setBackType(ImportEntity.class));

		request.start(this);
	}

	/**
	 * contact is the row to mark pending on success, or null for a bulk invite. Nothing is sent
	 * while selectedPhones is empty; a hint is shown instead.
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
		all.setResponseHandler(new FriendInviteActivity$4(this, contact).setBackType(BaseEntity.class));

		all.start(this);
	}

	/**
	 * Invites every contact not in alreadyAddContacts, pending ones included, using all numbers of
	 * each.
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

		// Null so that no single row is marked pending on success.
		inviteFriend(null);
	}

	public void clearSearchFilter(View v) {
		mFriendSearchTxt.setText("");
	}

}
