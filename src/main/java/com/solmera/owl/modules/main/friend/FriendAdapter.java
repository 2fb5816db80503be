/*
 * List adapter for a friend list with alphabet sections. Rows whose nickname starts with
 * "@section" are drawn as group headers showing the rest of that name; other rows show face,
 * nickname and first app image. Fast-scroll indexing uses sections and alphaIndexer, a map from
 * section label to list position. Both are supplied through setSections and setAlphaIndexer and
 * must match the items given to setItems.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FriendAdapter extends BaseAdapter implements SectionIndexer {
	
	private Context		mContext		= null;
	private LayoutInflater 	    mInflater 			= null;
	/**
	 * Starts null, so setAlphaIndexer must be called before any fast-scroll query. Every label in
	 * sections needs an entry, or unboxing the missing value throws NullPointerException.
	 */
	private HashMap<String, Integer> alphaIndexer 		= null;
	/**
	 * Starts empty, so getSectionForPosition returns 0 before setSections is called.
	 */
	private String[]                 sections 			= new String[0];
	
	private List<FriendInfo> friendInfos = null;

	public FriendAdapter(Context context) {
		mContext = context;
		friendInfos = new LinkedList<FriendInfo>();
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen.
	 */
	public void setItems(ArrayList<FriendInfo> values) {
		friendInfos.clear();
		friendInfos.addAll(values);
		notifyDataSetChanged();
	}
	
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setSections(String[] sections) {
		this.sections = sections;
	}
	
	@Override
	public int getCount() {
		return friendInfos.size();
	}

	/**
	 * Negative positions map to 0 and positions above the size to the last item. With 5 items, -2
	 * gives item 0 and 9 gives item 4.
	 */
	@Override
	public Object getItem(int position) {
		if (position < 0) {
			position = 0;
		} else if (position > friendInfos.size()) {
			position = friendInfos.size() - 1;
		}
		return friendInfos.get(position);
	}

	/**
	 * The clamped position itself serves as the id.
	 */
	@Override
	public long getItemId(int position) {
		if (position < 0) {
			position = 0;
		} else if (position > friendInfos.size()) {
			position = friendInfos.size() - 1;
		}
		return position;
	}
	
	/**
	 * A recycled convertView reuses the ViewHolder stored in its tag. Both row parts get their
	 * visibility set on every bind, because a recycled view may have shown the other kind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friend_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.listItem = convertView.findViewById(R.id.layout_list_item);
			viewHolder.listGroup = convertView.findViewById(R.id.layout_list_group);
			viewHolder.friendFace = (AsyncImageView) convertView.findViewById(R.id.friend_face);
			viewHolder.friendName = (TextView) convertView.findViewById(R.id.friend_name);
			viewHolder.friendGame1 = (AsyncImageView) convertView.findViewById(R.id.friend_game1);
			viewHolder.friendGame2 = (AsyncImageView) convertView.findViewById(R.id.friend_game2);
			viewHolder.friendGame3 = (AsyncImageView) convertView.findViewById(R.id.friend_game3);
			viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		FriendInfo friendInfo = friendInfos.get(position);
		if (friendInfo.userInfo.nickname.startsWith("@section")){
			viewHolder.listItem.setVisibility(View.GONE);
			viewHolder.listGroup.setVisibility(View.VISIBLE);
			// "@sectionA" shows as "A".
			viewHolder.groupName.setText(friendInfo.userInfo.nickname.substring("@section".length()));
		}else{
			viewHolder.listItem.setVisibility(View.VISIBLE);
			viewHolder.listGroup.setVisibility(View.GONE);
			viewHolder.friendFace.setUrl(friendInfo.userInfo.icon);
			viewHolder.friendName.setText(friendInfo.userInfo.nickname);
			// Only the first game image is bound, to the first app's img or to null when there are
			// no apps.
			viewHolder.friendGame1.setUrl(friendInfo.appInfos != null && !friendInfo.appInfos.isEmpty() ? friendInfo.appInfos.get(0).img : null);
		}
		return convertView;
	}
	
	/**
	 * A negative section becomes 0 and section == sections.length becomes the last. With
	 * {"A","B","C"}, 3 becomes 2, and alphaIndexer.get("C") is returned.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0) {
			section = 0;
		} else if (section == sections.length) {
			section = sections.length - 1;
		}
		
		String letter = sections[section];
		Log.d("TAG", "section = " + section+", letter = " + letter);
		Log.d("TAG", "index = " + alphaIndexer.get(letter));
		return alphaIndexer.get(letter);
	}

	/**
	 * Returns the last section whose start position does not exceed position, which assumes starts
	 * grow with the section index. With starts A=0, B=4, C=9 and position 6, i=2 gives 9 > 6, so
	 * it returns 1.
	 */
	@Override
	public int getSectionForPosition(int position) {
		int prevSection = 0;
		for (int i = 0; i < sections.length; i++) {
			if (getPositionForSection(i) > position) {
				return prevSection;
			}
			prevSection = i;
		}
		return prevSection;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * Reports that not every row is enabled; isEnabled for each row is inherited from BaseAdapter.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
