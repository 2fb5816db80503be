/*
 * Lists local apps as rows showing an icon, a name and a selection marker, and tracks a single
 * selected row. getView binds each AppInfo, marks the row whose position equals selectedPosition
 * and gives every row a GameChooseClickListener holding this adapter and that position.
 * getSelectedApp maps selectedPosition back to its entry in the list.
 */
package com.solmera.owl.modules.main.inside;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;

import java.util.List;

/**
 * 选本地的游戏
 */
public class GameLocalAdapter extends BaseAdapter {

	/**
	 * -1 means nothing is selected; any other value is used directly as an index into apps.
	 */
	int selectedPosition = -1;
	private List<AppInfo> apps;
	private LayoutInflater inflater;

	public GameLocalAdapter(List<AppInfo> apps, LayoutInflater inflater) {
		super();
		this.apps = apps;
		this.inflater = inflater;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the AppInfo; getSelectedApp returns the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_gallery_local_cell,
					null);
			viewHolder = new ItemViewHolder();
			View iconFrame = convertView.findViewById(R.id.game_icon);
			viewHolder.avatar = (AsyncImageView) iconFrame
					.findViewById(R.id.image_src);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.game_name);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.game_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		viewHolder.avatar.setUrl(apps.get(position).img);
		viewHolder.nameText.setText(apps.get(position).appLabel);
		viewHolder.index = position;

		// The false branch is needed because a recycled row may still show the selected state of
		// the row it displayed before.
		if (selectedPosition == position) {
			viewHolder.icon.setSelected(true);
		} else {
			viewHolder.icon.setSelected(false);
		}
		convertView.setOnClickListener(new GameChooseClickListener(this, position));
		return convertView;
	}
	
	/**
	 * Returns null while selectedPosition is -1; otherwise the position must still be within apps.
	 */
	public AppInfo getSelectedApp(){
		if(selectedPosition == -1){
			return null;
		}
		return apps.get(selectedPosition);
	}
}
