/*
 * Drives the phone-contacts source of the third-party friends list. It loads the device contacts
 * held by the Application object into PhoneInfo entries, uploads them, and then merges three
 * server replies into those entries: the relation list, today's invites and registered users. Five
 * asynchronous steps report through callInitDone, which matches the 5 returned by
 * getInitTotalCount: the bind-status query, the contact upload, the relation list, the invite list
 * and the registered list. When they finish, moveRequestedFrontAndSetRelation converts the entries
 * into ThirdPartyAccountInfo rows, and setChildItem renders those rows with per-status buttons.
 * Sending and accepting requests go either to the app server or to an SMS-style invite, depending
 * on whether the contact is registered.
 */
package com.solmera.owl.modules.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.Md5Utils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.entity.FriendReqListEntity;
import com.solmera.owl.entity.GetTodayInviteListEntity;
import com.solmera.owl.entity.ImportEntity;
import com.solmera.owl.entity.ThirdPartyGetRegisteredListEntity;
import com.solmera.owl.entity.ThirdPartyGetRegisteredListEntity.RegisteredInfo;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity.Releation;
import com.solmera.owl.entity.ThirdPartyIsBindEntity;
import com.solmera.owl.modules.main.friend.PingYinUtil;
import com.solmera.owl.modules.regedit.RegeditEditorActivity;
import com.solmera.owl.util.PhoneNormalizer;
import com.solmera.sdk.datareport.action.ActionReporter;
import com.weibo.sdk.android.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ThirdPartyPhoneManager extends AbsThridManagerBase {
	
	/**
	 * Receives the result of the bind screen started by bindThirdPartyAccout, so the hosting
	 * activity can forward onActivityResult here.
	 */
	public interface ActivityResultListener{
		public void onResult(int resultCode, Intent data);
	};
	
	/**
	 * Single shared instance; clearData resets it to null so the next getInstance builds a fresh
	 * one with empty lists.
	 */
	private static ThirdPartyPhoneManager sPhoneManager = null;
	private final LayoutInflater mInflater;
	
	private ThirdPartyPhoneManager(Context context) {
		super(context);
		mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public ActivityResultListener getActivityResultListener() {
		return mActivityResultListener;
	}

	/**
	 * Working list that the load steps mutate; rows shown on screen come from mAccountInfoList,
	 * which is rebuilt from this list.
	 */
	Vector<PhoneInfo> mPhoneInfoList = new Vector<PhoneInfo>();
	private Vector<ThirdPartyAccountInfo> mAccountInfoList = new Vector<ThirdPartyAccountInfo>();
	/**
	 * Set by bindThirdPartyAccout and read by mActivityResultListener, so a bind result arriving
	 * before any bind call would find it null.
	 */
	IAuthListener mAuthListener = null;
	
	/**
	 * Creation is guarded by the class lock, but the context is replaced on every call, so the
	 * manager always works against the most recent caller's context.
	 */
	public static ThirdPartyPhoneManager getInstance(Context context) {
		synchronized (ThirdPartyPhoneManager.class) {
			if (sPhoneManager == null) {
				sPhoneManager = new ThirdPartyPhoneManager(context);
			}
		}
		sPhoneManager.setConext(context);
		return sPhoneManager;

	}
	
	@Override
	public void init(IThridPartyInitDoneListener listener) {
		this.mInitListener = listener;
		// The callback casts mContext to ThirdPartyAccountActivity, so init must be called with
		// that activity as the current context.
		getAccountStatusFromOwl(new GetAccountStatusListener() {
			
			@Override
			public void onError() {
				MyUtil.LOGE("get account status error");
				callInitDone(false, mInitListener);
			}
			
			@Override
			public void onDone(ThirdPartyIsBindEntity entity) {
				MyUtil.LOGD("get account status success,oid=" + entity.oid + ",qq=" + entity.qq + ",weibo=" + entity.weibo); 
				setBindInfo(entity);
				((ThirdPartyAccountActivity)mContext).notifyDataChange();	
				callInitDone(true, mInitListener);
			}
		});
		// Runs in parallel with the bind-status query; both sets of callbacks report to the same
		// init listener.
		loadData(listener);
	}
	
	

	
	@Override
	public View setChildItem(int groupPosition, int childPosition,
			View convertView, ViewGroup parent,boolean showGroup) {
		
		// Rows are indexed by childPosition alone, because this source has a single group of
		// contacts.
		final ThirdPartyAccountInfo info = getData().get(childPosition);
		ViewHolder holder;
		// A recycled view is reused only if it carries this class's ViewHolder; views from other
		// sources' layouts are inflated afresh.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.third_party_phone_item_layout, null);
			holder.phoneDisplayNameTv = (TextView)convertView.findViewById(R.id.third_party_phone_display_name_tv);
			holder.phoneStatusImv = (ImageView)convertView.findViewById(R.id.third_party_status_imv);
			holder.statusLayout = convertView.findViewById(R.id.third_party_phone_status_layout);
			holder.statusDivider = (ImageView)convertView.findViewById(R.id.third_party_status_divider);
			holder.groupLayout = (LinearLayout)convertView.findViewById(R.id.third_party_group_layout);
			holder.groupTv = (TextView)convertView.findViewById(R.id.third_party_group_name_tv);
			holder.ignoreLayout = convertView.findViewById(R.id.third_party_ignore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.phoneDisplayNameTv.setText(info.getThirdPartyNickName());
		// Hidden by default so that only the received-request case (status 0) shows the ignore
		// button on a recycled row.
		holder.ignoreLayout.setVisibility(View.INVISIBLE);
		setStatusImv(holder.statusDivider, holder.statusLayout,holder.phoneStatusImv,holder.ignoreLayout, info, childPosition);
		if (showGroup) {
			setGroup(holder.groupLayout, holder.groupTv, childPosition);// 设置分组
		}
		return convertView;
	}
	
	/**
	 * Maps the PhoneInfo status codes 0 to 4 onto the button look and click behaviour. Because
	 * rows are recycled, each case sets clickability and divider visibility again; an unknown
	 * status leaves the previous row's state in place.
	 */
	private void setStatusImv(final ImageView divider, View layout,ImageView imageView ,final View ignoreView, final ThirdPartyAccountInfo info,int position) {
		final View statusLayout = layout;
		final ImageView statusImv = imageView;
		switch (info.getStatus()) {
		
		case 1:// 已经加好友
			statusLayout.setClickable(false);
			divider.setVisibility(View.INVISIBLE);
			setStatusToAlreadyFriends(imageView,null);
			break;
			
		case 2:// 已经请求
			divider.setVisibility(View.INVISIBLE);
			statusLayout.setClickable(false);
			setStatusToAlreadySend(imageView,null);
			break;
			
		case 3:// 新好友
			divider.setVisibility(View.VISIBLE);
			statusLayout.setClickable(true);
			statusImv.setVisibility(View.VISIBLE);
			// A non-empty user ID means the contact is a registered user, so the button offers a
			// friend request; otherwise it offers an invite.
			if (!TextUtils.isEmpty(info.getUserID())) {
				statusImv.setBackgroundDrawable(mContext.getResources().
						getDrawable(R.drawable.third_party_phone_add_friends_selector));
			}else {
				statusImv.setBackgroundDrawable(mContext.getResources().
						getDrawable(R.drawable.third_party_phone_invite_selector));				
			}
			
			statusLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(info.getUserID())) {
						// Guards against inviting yourself. Integer.valueOf throws
						// NumberFormatException if the user ID is not numeric.
						if (Integer.valueOf(info.getUserID()) == AppPrefs.getUserId(mContext)) {
							ToastUtils.showLong(mContext, R.string.third_account_cant_invite_yourself);	
							return;
						}
					} else if (Md5Utils.md5("+86" + info.getThirdId()).equals(getIsBindEntity().oid)) {
						ToastUtils.showLong(mContext, R.string.third_account_cant_invite_yourself);
						return;
					}
					sendRequest(statusLayout, divider, statusImv, null, info);
				}
			});
			break;
			
		case 0:// 收到好友请求
			ignoreView.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			statusImv.setVisibility(View.VISIBLE);
			statusImv.setBackgroundDrawable(mContext.getResources().
					getDrawable(R.drawable.third_party_phone_accept_selector));
			statusLayout.setClickable(true);
			statusLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					acceptRequest(statusLayout, null, statusImv, null, info);
				}
			});
			ignoreView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Disabled at once so a second tap cannot send a duplicate ignore before the
					// request completes.
					ignoreView.setClickable(false);
					ignoreRequest(ignoreView, statusLayout, info);
				}
			});
			break;
			
		case 4:// 今日已发
			divider.setVisibility(View.INVISIBLE);
			statusLayout.setClickable(false);
			setStatusToTodayInvite(statusImv);
			break;
		}
	}
	
	private void setStatusToTodayInvite(ImageView view) {
		view.setBackgroundDrawable(mContext.getResources().
				getDrawable(R.drawable.third_today_invite));
	}
	
	@Override
	protected void setStatusToAlreadySend(ImageView view, TextView view2) {
		view.setBackgroundDrawable(mContext.getResources().
				getDrawable(R.drawable.third_party_phone_already_send_request));
	}
	
	@Override
	protected void setStatusToAlreadyFriends(ImageView view, TextView view2) {
		view.setBackgroundDrawable(mContext.getResources().
				getDrawable(R.drawable.third_party_phone_already_add));
	}
	
	/**
	 * Copies the raw first phone number, not a normalized one, into both the third-party account
	 * and ID fields. The contact must have at least one phone.
	 */
	private ThirdPartyAccountInfo convertPhoneInfoToAccountInfo(PhoneInfo info) {
		ThirdPartyAccountInfo accountInfo = new ThirdPartyAccountInfo();
		accountInfo.setStatus(info.status);
		accountInfo.setThirdAccount(info.contact.phones.get(0));
		accountInfo.setThirdId(info.contact.phones.get(0));
		accountInfo.setUserID(info.userId);
		accountInfo.setPingyin(info.contact.pinyin);
		accountInfo.setThirdPartyNickName(info.contact.name);
		return accountInfo;
	}

	@Override
	public boolean isBind() {
		return getIsBindEntity().isPhoneBind();
	}

	/**
	 * loadContacts runs synchronously first, so mPhoneInfoList is filled before any request
	 * callback merges server data into it.
	 */
	public void loadData(
			IThridPartyInitDoneListener listener) {

		loadContacts();
		sendRequest();
		getRelationList(listener);
		getTodayInviteList(listener);
		getRegisteredXyList();
	}
	
	@Override
	public int getDataSize() {
		return mAccountInfoList.size();
	}

	/**
	 * The trailing 3 is passed through to the shared relation-list request as this source's type
	 * argument.
	 */
	private void getRelationList(final IThridPartyInitDoneListener listener) {
		getRelationListFromeOwl(new GetRelationListListener() {
			
			@Override
			public void onError() {
				callInitDone(false, listener);
			}
			@Override
			public void onDone(ThirdPartyGetRelationListEntity entity) {
				setRelationList(entity.userList);
				callInitDone(true, listener);
			}
		}, 3);
	}
	
	/**
	 * The first pass copies user ID, state and nickname onto every contact whose hashed number
	 * equals the relation's interID.
	 */
	private void setRelationList(ArrayList<Releation> list) {
		for (Releation releation : list) {
			for (PhoneInfo info : mPhoneInfoList) {
				if (releation.interID.equals(info.phoneMd5)) {
					info.userId = releation.userid;
					info.status = releation.state;
					info.xyNickName = releation.nickname;
				}
			}
		}
		
		// The second pass keeps only received requests (state 0) from people who are not in the
		// local contacts. These become synthetic entries so they still appear in the list.
		Vector<PhoneInfo> tmpPhoneInfo = new Vector<ThirdPartyPhoneManager.PhoneInfo>();
		for (Releation releation : list) {
			if (releation.state == 0) {
				boolean needAdd = false;
				for (PhoneInfo info : mPhoneInfoList) {
					if (releation.interID.equals(info.phoneMd5)) {
						needAdd = true;
					}
				}
				if (!needAdd) {
					PhoneInfo info = new PhoneInfo();
					info.contact = new Contact();
					info.contact.phones = new ArrayList<String>();
					// A one-element phones list is needed because convertPhoneInfoToAccountInfo
					// and getRegisteredXyList both read phones.get(0).
					info.contact.phones.add("test");
					info.userId = releation.userid;
					info.status = releation.state;
					info.xyNickName = releation.nickname;
					info.contact.name = releation.nickname;
					// The sort key comes from the nickname's first character, so an empty nickname
					// would throw here.
					info.contact.pinyin = PingYinUtil.getPingYin(releation.nickname.substring(0, 1));
					tmpPhoneInfo.add(info);
				}
			}
		}
		
		// Inserted at index 0 in relation-list order, so incoming requests from non-contacts
		// appear ahead of the address-book entries.
		mPhoneInfoList.addAll(0, tmpPhoneInfo);
	}
	
	/**
	 * Rebuilds the displayed rows from scratch, one per PhoneInfo, in the current order of
	 * mPhoneInfoList.
	 */
	private void initAccountInfoList() {
		mAccountInfoList.clear();
		for(PhoneInfo info:mPhoneInfoList) {
			ThirdPartyAccountInfo accountInfo = convertPhoneInfoToAccountInfo(info);
			mAccountInfoList.add(accountInfo);
		}
	}

	/**
	 * 绑定朋友圈
	 */
	@Override
	public void bindThirdPartyAccout(IAuthListener listener) {
		mAuthListener = listener;
		Intent intent = new Intent(mContext, RegeditEditorActivity.class);
		intent.putExtra("from", "bind");
		((Activity)mContext).startActivityForResult(intent,ThirdPartyAccountActivity.ACTIVITY_PHONE_REQUEST_CODE);
	}

	/**
	 * Blocks the calling thread, polling every 200 ms, until the Application has published its
	 * contact list. A list that never becomes non-null keeps the loop running.
	 */
	private void loadContacts() {

		mPhoneInfoList.clear();
		ArrayList<Contact> contacts = ((Application)((Activity)mContext).getApplication()).contacts;
		// 等待通讯录加载完成
		while (contacts == null) {
			SystemClock.sleep(200);
			contacts = ((Application)((Activity)mContext).getApplication()).contacts;
		}
		
		for (Contact contact : contacts) {
			PhoneInfo info = new PhoneInfo();
			info.contact = contact;
			// Every contact starts as status 3 (new friend). The relation and today-invite
			// callbacks later overwrite this status, so whichever of them runs later sets the
			// final value.
			info.status = 3;
			// The hash of "+86" plus the first number is the key used to match relation interIDs
			// and today's invite entries.
			info.phoneMd5 = Md5Utils.md5("+86" + contact.phones.get(0));
			mPhoneInfoList.add(info);
		}
	}
	
	@Override
	public Vector<ThirdPartyAccountInfo> getData() {
		return mAccountInfoList;
	}
	
	/**
	 * Uploads all numbers of each contact, normalized and keyed by contact id, as one JSON object.
	 * Contacts without phones are skipped.
	 */
	private void sendRequest() {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> list;
		Gson gson = new Gson();
		for (PhoneInfo info : mPhoneInfoList) {
			if (info.contact.phones != null && info.contact.phones.size() != 0) {
				list = new ArrayList<String>();
				for (int i = 0; i < info.contact.phones.size(); i++) {
					list.add(PhoneNormalizer.normalizePhone(info.contact.phones.get(i)));
				}
				map.put(info.contact.id, list);
			}
		}
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendUploadContact);
		request.addParam("contactList", (Object) gson.toJson(map));
		request.setListener(new JsonCallback<ImportEntity>() {
			
			@Override
			public void callback(ImportEntity e) {
				// Only ok == 1 counts as a successful upload; any other value and transport
				// exceptions both report failure to the init listener.
				if (e.ok == 1) {
					HashMap<String, Object> actionData = new HashMap<String, Object>();
					actionData.put("count", "1");
					// Success also records a usage event with a count of one.
					ActionReporter.report(50028, actionData);
					callInitDone(true, mInitListener);
				}
				else {
					MyUtil.LOGD("get contacts request error,ok:" + e.ok + ",msg:" + e.msg);
					callInitDone(false, mInitListener);
				}
			}
			
			@Override
			public void onHasAnyException(Throwable e) {
				e.printStackTrace();
				callInitDone(false, mInitListener);
			}
		}.setBackType(ImportEntity.class));
		
		request.start(mContext);
	}
	
	private void getRequestList() {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendReqList);
		request.setListener(new JsonCallback<FriendReqListEntity>() {
			@Override
			public void callback(FriendReqListEntity e) {
				if (e.ok == 1 && e.userList != null) {
					callInitDone(true, mInitListener);
				}else {
					callInitDone(false, mInitListener);
				}
			}
			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				callInitDone(false, mInitListener);
			}
		}.setBackType(FriendReqListEntity.class));
		
		request.start(mContext);
	}

	/**
	 * The base class's isRegisteredXy decides the route: registered users get a server friend
	 * request, and others get an invite to the contact's number.
	 */
	@Override
	public void sendFriendsRequest(ThirdPartyAccountInfo info,
			IThridPartyRequestListener listener) {
		if (isRegisteredXy(info)) {
			notifyOwlServer(info, listener);
		}else {
			sendMessage(info, listener);
		}
		
	}
	
	/**
	 * Sends the invite for a single number, the raw first phone stored in thirdAccount, wrapped as
	 * a one-element JSON array.
	 */
	private void sendMessage(final ThirdPartyAccountInfo info,final IThridPartyRequestListener listener) {
		List<String> list = new ArrayList<String>();
		list.add(info.getThirdAccount());
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendInviteContact);
		request.addParam("userID", AppPrefs.getUserId(mContext));
		request.addParam("destNum", (Object) new Gson().toJson(list));
		request.setListener(new JsonCallback<BaseEntity>() {
			
			@Override
			public void callback(BaseEntity e) {
				// A response with ok != 1 is reported to the listener as an exception.
				if (e.ok == 1) {
					ToastUtils.show(mContext, R.string.send_success);
					listener.onRequestSuccess();
				} else {
					listener.onRequestException();
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				listener.onRequestException();
			}
		}.setBackType(BaseEntity.class));
		
		request.start(mContext);
	}
	
	@Override
	public void acceptFriendsRequest(ThirdPartyAccountInfo info, IThridPartyRequestListener listener) {
		super.acceptFriendsRequest(info, listener);
	}

	@Override
	public String[] getAccountDisplayTitle() {
		// This source has a single group, so one title is returned.
		String[] titles = new String[1];
		titles[0] = mContext.getResources().getString(R.string.third_account_bind_phone_num);
		return titles;
	}
	
	@Override
	public void clearAuth() {
		
	}


	@Override
	public void clearData() {
		sPhoneManager = null;
	}

	@Override
	public int getGroupIconResource() {
		return isBind()?R.drawable.third_party_phone_book_bind:R.drawable.third_party_phone_book_unbind;
	}

	/**
	 * Phone contacts need no separate authorization, so this source always reports itself as
	 * authorized.
	 */
	@Override
	public boolean isAuthed() {
		return true;
	}

	@Override
	public void notifyOwlServer(ThirdPartyAccountInfo info,
			final IThridPartyRequestListener listener) {
		// Uses the raw first phone number as the target ID and 3 as the source type, matching the
		// relation-list call.
		notifyOwlInviteFriend(new NotifyOwlInviteFriendsListener() {
			
			@Override
			public void onFaile() {
				listener.onRequestException();
			}
			
			@Override
			public void onDone() {
				listener.onRequestSuccess();
			}

		} , info.getThirdId(),3);
	}

	/**
	 * Collects every normalized number of every contact into one flat list and asks the server
	 * which of them belong to registered users.
	 */
	public void getRegisteredXyList() {

		List<String> list = new ArrayList<String>();
		for (PhoneInfo info : mPhoneInfoList) {
			if (info.contact.phones != null && info.contact.phones.size() != 0) {
				for (int i = 0; i < info.contact.phones.size(); i++) {
					list.add(PhoneNormalizer.normalizePhone(info.contact.phones.get(i)));
				}
			}
		}
		getRegisteredXYList("oid", list, new GetRegisteredListListener() {
			
			@Override
			public void onError() {
				callInitDone(false, mInitListener);
				MyUtil.LOGD("getRegistered list error");
			}
			
			@Override
			public void onDone(ThirdPartyGetRegisteredListEntity entity) {
				if (entity.ok == 1) {
					if (entity.list != null) {
						for (RegisteredInfo registeredInfo : entity.list) {
							for (PhoneInfo info : mPhoneInfoList) {
								// Matching uses only each contact's first number, although all
								// numbers were sent. A hit sets the user ID and nickname but
								// leaves the status unchanged.
								if (registeredInfo.id.equals(PhoneNormalizer.normalizePhone(info.contact.phones.get(0)))) {
									info.userId = registeredInfo.userID;
									info.xyNickName = registeredInfo.nickname;
								}
							}
						}
					}
					
					callInitDone(true, mInitListener);
				}else {
					MyUtil.LOGD("entity.ok:" + entity.ok + ",msg:" + entity.msg);
					callInitDone(false, mInitListener);
				}
			}
		});
	}

	@Override
	public int getInitTotalCount() {
		return 5;
	}
	
	/**
	 * Must run after the init steps have finished, since it snapshots mPhoneInfoList into display
	 * rows before sequenceList orders them.
	 */
	@Override
	public void moveRequestedFrontAndSetRelation() {
		initAccountInfoList();
		sequenceList();
	}
	
	/**
	 * This source has no pending follow-request list to fetch, so the listener succeeds at once.
	 */
	@Override
	public void getNotFollowRequestedList(
			IThridPartyRequestListener listener) {
		listener.onRequestSuccess();
	}

	/**
	 * The parameter shadows the field of the same name, so this step reports to the listener
	 * passed in rather than to mInitListener.
	 */
	private void getTodayInviteList(final IThridPartyInitDoneListener mInitListener) {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendInviteContactList);
		request.addParam("userID", AppPrefs.getUserId(mContext));
		request.setListener(new JsonCallback<GetTodayInviteListEntity>() {
			
			@Override
			public void callback(GetTodayInviteListEntity entity) {
				if (entity.ok == 1) {
					setTodayInviteList(entity);
					callInitDone(true, mInitListener);
				}else {
					// A non-ok reply shows the server's message to the user before reporting
					// failure.
					ToastUtils.showLong(mContext, entity.msg);
					callInitDone(false, mInitListener);
				}
			}
			@Override
			public void onHasAnyException(Throwable e) {
				super.onHasAnyException(e);
				callInitDone(false, mInitListener);
			}
		}.setBackType(GetTodayInviteListEntity.class));
		request.start(mContext);
	}
	
	/**
	 * Invite entries are compared with phoneMd5, so they must be in the same "+86"-prefixed hash
	 * form. Any match becomes status 4, which overrides a relation status set earlier.
	 */
	final void setTodayInviteList(GetTodayInviteListEntity entity) {
		for (String phone : entity.inviteList) {
			for (PhoneInfo info : mPhoneInfoList) {
				if (phone.equals(info.phoneMd5)) {
					info.status = 4;
				}
			}
		}
	}
	
	@Override
	public void setTodayInvite(View layout, ImageView divider, ImageView imv,
			TextView tv) {
		layout.setClickable(false);
		divider.setVisibility(View.INVISIBLE);
		imv.setBackgroundDrawable(mContext.getResources().
				getDrawable(R.drawable.third_today_invite));
	}

	private final ActivityResultListener mActivityResultListener = new ActivityResultListener() {
		
		@Override
		public void onResult(int resultCode, Intent data) {
			// Any result code other than cancelled or OK is reported as a failed bind.
			if (resultCode == Activity.RESULT_CANCELED) {
				mAuthListener.onCancel();
			}else if (resultCode == Activity.RESULT_OK) {		
				mAuthListener.onAuthDone();
			}else {
				mAuthListener.onAuthFaile();
			}
		}
	};
	
	/**
	 * One contact, or one synthetic requester, merged with the server state for that contact.
	 */
	public static class PhoneInfo {
		/**0:收到请求 1:已经加好友 2:已经请求 3:新好友 4:今日已发*/
		public int status;
		/**
		 * Empty or null until the relation or registered-list replies identify the contact as a
		 * registered user; setStatusImv uses this to choose between add and invite.
		 */
		public String userId;
		public String xyNickName;
		public Contact contact;
		public String phoneMd5;
		public String requestorUserId;
	}
	
	/**
	 * Caches the row's child views so that recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		public ImageView phoneStatusImv;
		public TextView phoneDisplayNameTv;
		public View statusLayout;//加好友与已添加,已发送状态
		public ImageView statusDivider;
		public LinearLayout groupLayout;
		public TextView groupTv;
		public View ignoreLayout;
	}

}
