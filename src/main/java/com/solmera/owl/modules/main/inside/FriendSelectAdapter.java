/*
 * Shows one avatar cell per friend, followed by a final "add" cell.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.entity.FriendInfo;

import java.util.List;

/**
 * Every getView call inflates a fresh layout and ignores convertView, so the cells are never
 * recycled.
 */
public class FriendSelectAdapter extends BaseAdapter {
	private List<FriendInfo> friends;
	private LayoutInflater inflater;
	private Context context;
	
	public FriendSelectAdapter(List<FriendInfo> friends, LayoutInflater inflater, Context context) {
		this.friends = friends;
		this.inflater = inflater;
		this.context = context;
	}

	/**
	 * The friends list must not be null, because its size is read here and in getView.
	 */
	@Override
	public int getCount() {
		// one extra cell at the end for the "add" button
		return friends.size() + 1;
	}

	/**
	 * Returns the position rather than a FriendInfo, so callers must index friends themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	/**
	 * Replaces the list reference rather than copying it, then redraws. The caller's list then
	 * backs the grid.
	 */
	public void setFriends(List<FriendInfo> friends) {
		this.friends = friends;
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.newtopic_choose_item, null);
		
		AsyncImageView face = (AsyncImageView) view.findViewById(R.id.image_src);
		// With 3 friends, positions 0 to 2 load each friend's icon URL, and position 3 shows the
		// newtopic_add drawable.
		if(position < friends.size()) {
			face.setUrl(ApiUrls.getInstance().getUserIconUrl(friends.get(position).userInfo.icon));
		} else {
			face.setImageResource(R.drawable.newtopic_add);
		}
		return view;
	}
	
}
