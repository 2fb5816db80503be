/*
 * Adapter over the merged friend request list: it holds the caller's list by reference and, for
 * each row, hands the drawing to the scan or the search singleton after the item's type, so both
 * kinds share one ListView. Item ids are positions, so they shift whenever the list changes.
 */
package com.solmera.owl.modules.login.scansearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solmera.owl.entity.FriendReqItem;

import java.util.List;

/**
 * The scan and search friend requests in one list. It keeps the list it is given (the
 * ScanSearchManager's), so filling that list and notifying is enough; rows are drawn by
 * ScanRequestedFriends or SearchRequestedFriends after the item's type.
 */
public class ScanSearchAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * The very list ScanSearchManager fills, never copied, so changes show once the adapter is
	 * notified.
	 */
	private final List<ScanSearchItem> mList;

	public ScanSearchAdapter(Context context, List<ScanSearchItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScanSearchItem item = mList.get(position);
		// Anything that is not SCAN, a null type included, goes to the search renderer.
		if (item.type == ScanSearchItem.Type.SCAN) {
			return ScanRequestedFriends.getInstance(mContext).getView(item, position, convertView, parent);
		}
		return SearchRequestedFriends.getInstance(mContext).getView(item, position, convertView, parent);
	}

	/**
	 * One friend request and whether it came from a scan or a search.
	 */
	public static class ScanSearchItem {
		public FriendReqItem item;
		public Type type;

		public enum Type {
			SCAN, SEARCH
		}
	}
}
