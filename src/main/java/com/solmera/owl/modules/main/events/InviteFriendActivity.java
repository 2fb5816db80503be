/*
 * Lets the user invite phone contacts by SMS through the server. Contacts held by the Application
 * become ContactItems keyed by an MD5 hash of "+86" plus the first number. Server replies
 * (relation states, registered numbers, today's invites) are merged into those items by matching
 * that hash or the normalized number. onLoadSucceeded then drops items with status 1 or marked
 * selected and refreshes the list. The title's right button triggers a bulk invite of up to ten
 * items whose status is not 4. The side bar jumps through the list through the SectionIndexer
 * methods.
 */
package com.solmera.owl.modules.main.events;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.util.Md5Utils;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.Application;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.entity.GetTodayInviteListEntity;
import com.solmera.owl.entity.ThirdPartyGetRegisteredListEntity;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity;
import com.solmera.owl.util.PhoneNormalizer;
import com.weibo.sdk.android.util.MyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InviteFriendActivity extends BaseActivity implements
		SectionIndexer {
	private View containerView = null;
	private ImageView refushImageView = null;
	private EditText searchEdit = null;
	private ListView contactListView = null;
	private SideBar sideBar = null;

	/**
	 * The adapter holds this same list, so removals and status changes appear once
	 * notifyDataSetChanged is called.
	 */
	ArrayList<ContactItem> contactItems = new ArrayList<ContactItem>();
	InviteContactAdapter contactAdapter = null;
	private PositionOverlay contactOverlay = null;
	Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.robcard_invite_friend_layout);
		containerView = findViewById(R.id.container);
		searchEdit = (EditText) findViewById(R.id.robcard_search_tv);
		sideBar = (SideBar) findViewById(R.id.robcard_invite_sidebar);
		contactListView = (ListView) findViewById(R.id.robcard_invite_listview);
		contactAdapter = new InviteContactAdapter(this, this, contactItems);
		contactListView.setAdapter(contactAdapter);
		context = this;

		loadContacts();
		// showLoading dereferences refushImageView, which is set only through initRefushImageView.
		showLoading();

		loadRelationList();
		contactOverlay = new PositionOverlay(this);
		setupSideBar();
	}

	private void setupSideBar() {
		sideBar.setOverLay(contactOverlay);
		sideBar.setSectionIndexer(this);
		sideBar.setListView(contactListView);
	}

	/*
	 * 加载关系
	 */
	private void loadRelationList() {
		HttpRequest r = new HttpRequest(ApiUrls.getInstance().moreUserListByType);
		r.addParam("userID", AppPrefs.getUserId(this));
		r.addParam("type", 3);
		MyUtil.LOGD("getRelationListFromeOwl,type=3");
		r.setListener(new InviteRelationCallback(this)
				.setBackType(ThirdPartyGetRelationListEntity.class));
		r.start(this);
	}

	final void onLoadFailed() {
		// The container is still shown, holding the unfiltered contact list.
		ToastUtils.showLong(context, R.string.robcard_load_data_error);
		hideLoading();
		containerView.setVisibility(View.VISIBLE);
	}

	final void onLoadSucceeded() {
		removeAlreadyInvited();
		hideLoading();
		contactAdapter.notifyDataSetChanged();
		containerView.setVisibility(View.VISIBLE);
	}

	/**
	 * After each removal i is reset to -1, so the loop restarts from index 0 and no item is
	 * skipped when later items shift left. Example: [A status 1, B selected, C] removes A,
	 * restarts, removes B, restarts, and keeps C.
	 */
	private void removeAlreadyInvited() {
		for (int i = 0; i < contactItems.size(); i++) {
			if (contactItems.get(i).status == 1 || contactItems.get(i).selected) {
				contactItems.remove(i);
				i = -1;
			}
		}
	}

	/**
	 * Expects a non-null userList. Every item whose section hash equals an interID takes that
	 * state, so duplicate contacts are all updated.
	 */
	final void applyRelationStates(ThirdPartyGetRelationListEntity obj) {
		for (ThirdPartyGetRelationListEntity.Releation r : obj.userList) {
			for (ContactItem item : contactItems) {
				if (r.interID.equals(item.section)) {
					item.status = r.state;
				}
			}
		}
	}

	private void loadContacts() {
		for (Contact c : ((Application) getApplication()).contacts) {
			ContactItem item = new ContactItem();
			item.contact = c;
			// Every contact starts at status 3. The section is the MD5 of "+86" followed by the
			// raw first number, with no normalization, so each contact must have at least one
			// phone.
			item.status = 3;
			item.section = Md5Utils.md5("+86" + c.phones.get(0));
			contactItems.add(item);
		}
	}

	@Override
	public void initRefushImageView(ImageView rootView) {
		super.initRefushImageView(rootView);
		refushImageView = rootView;
	}

	private void showLoading() {
		refushImageView.setVisibility(View.VISIBLE);
		setRefushImage();
	}

	private void hideLoading() {
		removeRefushImageView();
		refushImageView.setVisibility(View.GONE);
	}

	@Override
	public void initRight(ImageView bgImv, TextView tv, View rootView) {
		super.initRight(bgImv, tv, rootView);
		rootView.setVisibility(View.VISIBLE);
		tv.setText(getString(R.string.robcard_invite_invite_many));
		rootView.setOnClickListener(new InviteButtonListener(this));
	}

	public void clickSearchFilterBtn(View v) {

	}

	final void inviteMany() {
		// Stops once the stored invite count reaches 2; the count is not changed here.
		if (AppPrefs.getRobCardInviteTimes(this) >= 2) {
			ToastUtils
					.showLong(this, R.string.robcard_invite_many_two_tiems);
			return;
		}

		ArrayList<ContactItem> selectedItems = new ArrayList<ContactItem>();
		for (ContactItem item : contactItems) {
			// Candidates are all items not marked 4, the status that markInvited assigns.
			if (item.status != 4) {
				selectedItems.add(item);
			}
		}

		ArrayList<ContactItem> inviteItems = new ArrayList<ContactItem>();
		if (selectedItems.size() == 0) {
			ToastUtils.showLong(context, R.string.robcard_all_invited);
		} else {
			// Fewer than ten candidates are all sent; otherwise the first ten in list order are
			// sent. For example, 25 candidates send items 0 to 9.
			if (selectedItems.size() < 10) {
				inviteItems.addAll(selectedItems);
			} else {
				Random rd = new Random();
				for (int i = 0; i < 10; i++) {
					inviteItems.add(selectedItems.get(i));
				}
			}

			sendMessage(inviteItems, new InviteResultListener(this, inviteItems));
		}
	}

	protected void loadRegisteredList() {
		final List<String> phones = new ArrayList<String>();
		for (ContactItem item : contactItems) {
			// Contacts without numbers are skipped, and every number of the others is normalized
			// and sent as one JSON array with type "oid".
			if (item.contact.phones == null || item.contact.phones.size() == 0) {
				continue;
			}
			for (int i = 0; i < item.contact.phones.size(); i++) {
				phones.add(PhoneNormalizer
						.normalizePhone(item.contact.phones.get(i)));
			}
		}

		HttpRequest r = new HttpRequest(ApiUrls.getInstance().friendFilterRegistered);
		r.addParam("type", (Object) "oid");
		r.addParam("list", (Object) new Gson().toJson(phones));
		r.setListener(new RegisteredListCallback(this)
				.setBackType(ThirdPartyGetRegisteredListEntity.class));
		r.start(this);
	}

	/**
	 * Only each contact's normalized first number is compared, so a match on a later number does
	 * not set selected.
	 */
	final void markRegistered(ThirdPartyGetRegisteredListEntity obj) {
		if (obj.list == null) {
			return;
		}
		for (ThirdPartyGetRegisteredListEntity.RegisteredInfo i : obj.list) {
			for (ContactItem item : contactItems) {
				if (!i.id.equals(PhoneNormalizer
						.normalizePhone(item.contact.phones.get(0)))) {
					continue;
				}
				item.selected = true;
			}
		}
	}

	final void sendMessage(ArrayList<ContactItem> sms,
			final InviteResultListener2 inviteResultProcessor) {

		List<String> destNum = new ArrayList<String>();

		for (ContactItem it : sms) {
			// The raw first number is sent without normalization and serialized as a JSON array
			// under destNum.
			String phone = it.contact.phones.get(0);
			destNum.add(phone);
		}

		HttpRequest r = new HttpRequest(ApiUrls.getInstance().friendInviteContact);
		r.addParam("userID", AppPrefs.getUserId(this));
		r.addParam("destNum", (Object) new Gson().toJson(destNum));

		r.setListener(new InviteResultCallback(this, inviteResultProcessor).setBackType(BaseEntity.class));
		r.start(this);

	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first index whose upper-cased pinyin starts with the section character, or
		// -1. Example: section 'B' matches pinyin "beijing". Each pinyin must be non-empty.
		for (int i = 0; i < contactItems.size(); i++) {

			String sck = contactItems.get(i).contact.pinyin.toUpperCase();
			if (sck.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		// Only position lookup is implemented: every position maps to section 0 and no section
		// array is offered.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the overlay created in onCreate.
		contactOverlay.detach();
	}

	final void loadTodayInviteList() {
		// The reply is parsed as GetTodayInviteListEntity.
		HttpRequest r = new HttpRequest(ApiUrls.getInstance().friendInviteContactList);
		r.addParam("userID", AppPrefs.getUserId(this));
		r.setListener(new TodayInviteListCallback(this)
				.setBackType(GetTodayInviteListEntity.class));
		r.start(this);
	}

	final void markInvited(GetTodayInviteListEntity result) {
		for (String interID : result.inviteList) {
			for (ContactItem item : contactItems) {
				if (!interID.equals(item.section)) {
					continue;
				}
				// Status 4 excludes the contact from inviteMany.
				item.status = 4;
			}
		}
	}
}
