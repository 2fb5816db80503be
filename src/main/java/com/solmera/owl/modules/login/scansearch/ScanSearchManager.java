/*
 * Merges the scan and search friend request lists into one list. init resets the state and starts
 * both loads with one shared callback, and partDone counts the two answers. Only on the second
 * answer does it act: it reports an error if either part failed, or else appends the scan items
 * and then the search items and reports success. The process-wide singleton keeps the latest
 * Context and a single list instance, which the adapter holds by reference.
 */
package com.solmera.owl.modules.login.scansearch;

import android.content.Context;

import com.solmera.owl.entity.FriendReqItem;
import com.solmera.owl.modules.login.IThridPartyInitDoneListener;
import com.solmera.owl.modules.login.scansearch.ScanSearchAdapter.ScanSearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：扫描和搜索的好友请求，合成一个列表
 * Loads both request lists and reports once, after both answered; the list instance never changes,
 * so the adapter made before init shows it.
 */
public class ScanSearchManager {
	private static ScanSearchManager sInstance = null;

	private Context mContext;
	private final List<ScanSearchItem> mData = new ArrayList<ScanSearchItem>();
	private int mInitCount = 0;
	/**
	 * Set by any failed part and cleared only by init, so one failure makes the whole round fail
	 * even if the other part succeeded.
	 */
	private boolean mIsInitFaile = false;

	private ScanSearchManager(Context context) {
		mContext = context;
	}

	public static ScanSearchManager getInstacen(Context context) {
		synchronized (ScanSearchManager.class) {
			if (sInstance == null) {
				sInstance = new ScanSearchManager(context);
			}
			// The Context is replaced on every call, so a later init or clearData uses the
			// caller's latest one.
			sInstance.mContext = context;
		}
		return sInstance;
	}

	public List<ScanSearchItem> getData() {
		return mData;
	}

	public int getRequestCount() {
		return mData.size();
	}

	public void init(final IThridPartyInitDoneListener listener) {
		mData.clear();
		mInitCount = 0;
		mIsInitFaile = false;
		final ScanRequestedFriends scan = ScanRequestedFriends.getInstance(mContext);
		final SearchRequestedFriends search = SearchRequestedFriends.getInstance(mContext);
		IThridPartyInitDoneListener partDone = new IThridPartyInitDoneListener() {

			@Override
			public void onInitDone() {
				partDone(true, scan, search, listener);
			}

			@Override
			public void onInitError() {
				partDone(false, scan, search, listener);
			}
		};
		scan.init(partDone);
		search.init(partDone);
	}

	/**
	 * synchronized so the count and the failure flag change together, whichever thread each part
	 * answers on.
	 */
	final synchronized void partDone(boolean isSuccess, ScanRequestedFriends scan, SearchRequestedFriends search,
			IThridPartyInitDoneListener listener) {
		if (!isSuccess) {
			mIsInitFaile = true;
		}
		mInitCount++;
		// Example: scan answers first with success, so the count is 1 and this returns; search
		// then fails, so the count is 2, the flag is set and onInitError fires with no items
		// added.
		if (mInitCount < 2) {
			return;
		}
		if (mIsInitFaile) {
			listener.onInitError();
			return;
		}
		// Scan requests come first, then search requests; mData was cleared in init, so it holds
		// this round's items only.
		addItems(scan.getData(), ScanSearchItem.Type.SCAN);
		addItems(search.getData(), ScanSearchItem.Type.SEARCH);
		listener.onInitDone();
	}

	private void addItems(List<FriendReqItem> items, ScanSearchItem.Type type) {
		for (FriendReqItem reqItem : items) {
			ScanSearchItem item = new ScanSearchItem();
			item.item = reqItem;
			item.type = type;
			mData.add(item);
		}
	}

	public void clearData() {
		ScanRequestedFriends.getInstance(mContext).clearData();
		SearchRequestedFriends.getInstance(mContext).clearData();
		// With the singleton dropped, the next getInstacen builds a fresh manager with a new,
		// empty list, which an adapter built on the old list does not see.
		sInstance = null;
	}
}
