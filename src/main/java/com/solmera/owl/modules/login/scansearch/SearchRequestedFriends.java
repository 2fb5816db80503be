/*
 * Loads the friend requests that came from searches, as one of the two parts that
 * ScanSearchManager waits on. A process-wide singleton keeps the list; init asks the base class
 * for the search type and, on success, replaces the list's contents before it tells the listener.
 * getData therefore reflects the last successful load.
 */
package com.solmera.owl.modules.login.scansearch;

import android.content.Context;

import com.solmera.owl.R;
import com.solmera.owl.entity.FriendReqItem;
import com.solmera.owl.entity.FriendReqListEntity;
import com.solmera.owl.modules.login.IThridPartyInitDoneListener;

import java.util.ArrayList;

/**
 * Description：搜索获取请求列表
 */
public class SearchRequestedFriends extends AbsScanSearch {

	private static SearchRequestedFriends sInstance = null;

	/**
	 * The same instance for the singleton's whole life; init refills it in place, so anyone
	 * holding getData's list sees the new items.
	 */
	ArrayList<FriendReqItem> mRequestedList = new ArrayList<FriendReqItem>();

	private SearchRequestedFriends(Context context) {
		super(context);
	}

	private void setContext(Context context) {
		mContext = context;
	}

	public static SearchRequestedFriends getInstance(Context context) {
		synchronized (SearchRequestedFriends.class) {
			if (sInstance == null) {
				sInstance = new SearchRequestedFriends(context);
			}
			// The Context is refreshed on every call, so getRequestFrom reads its string through
			// the caller's latest one.
			sInstance.setContext(context);
		}
		return sInstance;
	}

	public void clearData() {
		// Only drops the singleton: a holder of the old list keeps its items, and the next
		// getInstance starts over with an empty list.
		sInstance = null;
	}

	@Override
	public String getRequestFrom() {
		return mContext.getString(R.string.third_account_request_from_search);
	}

	@Override
	public ArrayList<FriendReqItem> getData() {
		return mRequestedList;
	}

	@Override
	public void init(final IThridPartyInitDoneListener listener) {
		getRequestedList(AbsScanSearch.GET_REQUESTED_TYPE_SEARCH, new IGetRequestedListListener() {

			@Override
			public void onSuccess(FriendReqListEntity entity) {
				mRequestedList.clear();
				// Clearing first means a reload replaces the items and does not append duplicates.
				mRequestedList.addAll(entity.userList);
				listener.onInitDone();
			}

			@Override
			public void onError() {
				// On a failure the previous list is kept as it was.
				listener.onInitError();
			}
		});
	}

}
