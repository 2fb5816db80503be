/*
 * Binds SnakeEntity records to rows that show a nickname, an avatar, a sex icon and a formatted
 * time. Rows are inflated from snake_item once and recycled, with a SnakeViewHolder kept as the
 * tag. The list is held by reference, so later additions to it appear once notifyDataSetChanged is
 * called.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.entity.SnakeListEntity.SnakeEntity;
import com.solmera.owl.util.TimeFormatUtils;

import java.util.List;

class SnakeListAdapter extends BaseAdapter {

	final SnakeListActivity activity;
	private List<SnakeEntity> snakes;
	private Context context;

	/**
	 * A raw List is accepted, so an element of another type only fails in getView, when it is read
	 * as a SnakeEntity.
	 */
	public SnakeListAdapter(SnakeListActivity activity, List snakes, Context context) {
		this.activity = activity;
		this.context = context;
		this.snakes = snakes;
	}

	@Override
	public int getCount() {
		return snakes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SnakeViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.snake_item, null);
			holder = new SnakeViewHolder();
			holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname);
			holder.iconView = (AsyncImageView) convertView.findViewById(R.id.image_src);
			holder.sexView = (ImageView) convertView.findViewById(R.id.sex_img);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(holder);
		} else {
			holder = (SnakeViewHolder) convertView.getTag();
		}
		SnakeEntity snakeEntity = snakes.get(position);
		holder.nicknameView.setText(snakeEntity.nickname);
		holder.iconView.setUrl(ApiUrls.getInstance().getUserIconUrl(snakeEntity.icon));
		// sex 1 picks the boy icon; any other value, 0 included, picks the girl icon.
		holder.sexView.setImageResource(snakeEntity.sex == 1 ? R.drawable.new_near_boy : R.drawable.new_near_girl);
		holder.timeView.setText(TimeFormatUtils.formatTimeAgo(snakeEntity.shaketimestamp, context));
		return convertView;
	}
}
