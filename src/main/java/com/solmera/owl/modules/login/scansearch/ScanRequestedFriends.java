/*
 * Holds, as one shared instance, the friend requests found by scanning. init fetches them with the
 * scan type and keeps them in mRequestedList, which getData returns.
 */
package com.solmera.owl.modules.login.scansearch;

import android.content.Context;

import com.solmera.owl.R;
import com.solmera.owl.entity.FriendReqItem;
import com.solmera.owl.entity.FriendReqListEntity;
import com.solmera.owl.modules.login.IThridPartyInitDoneListener;

import java.util.ArrayList;

/**
 * Description：扫描获取请求列表
 */
public class ScanRequestedFriends extends AbsScanSearch {

	private static ScanRequestedFriends sInstance = null;

	ArrayList<FriendReqItem> mRequestedList = new ArrayList<FriendReqItem>();

	private ScanRequestedFriends(Context context) {
		super(context);
	}

	private void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Builds the instance once but replaces its context on every call, so views, toasts and
	 * requests use the latest caller's context.
	 */
	public static ScanRequestedFriends getInstance(Context context) {
		synchronized (ScanRequestedFriends.class) {
			if (sInstance == null) {
				sInstance = new ScanRequestedFriends(context);
			}
			sInstance.setContext(context);
		}
		return sInstance;
	}

	/**
	 * Drops only the shared reference: holders of the old instance keep it, and the next
	 * getInstance starts with an empty list.
	 */
	public void clearData() {
		sInstance = null;
	}

	@Override
	public String getRequestFrom() {

		return mContext.getString(R.string.third_account_request_from_scan);
	}

	@Override
	public ArrayList<FriendReqItem> getData() {
		return mRequestedList;
	}

	@Override
	public void init(final IThridPartyInitDoneListener listener) {
		getRequestedList(AbsScanSearch.GET_REQUESTED_TYPE_SCAN, new IGetRequestedListListener() {

			@Override
			public void onSuccess(FriendReqListEntity entity) {
				// Clearing first makes a repeated init replace the list rather than append
				// duplicates.
				mRequestedList.clear();
				mRequestedList.addAll(entity.userList);
				listener.onInitDone();
			}

			@Override
			public void onError() {
				listener.onInitError();
			}
		});
	}

}
