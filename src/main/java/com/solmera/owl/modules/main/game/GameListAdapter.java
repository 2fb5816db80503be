/*
 * Binds each AppInfo to a game list row: a cover image, the app label, a count of friends recently
 * playing, and up to four friend avatars. Rows are recycled through a GameListViewHolder kept as
 * the view tag, so every bind resets each avatar slot. Each visible avatar gets a click listener
 * that holds the row position and opens that friend's details.
 */
package com.solmera.owl.modules.main.game;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.HomeFriendInfo;

import java.util.List;

public class GameListAdapter extends BaseAdapter {

	/**
	 * The avatar click listeners read this field to start activities, and they read items to find
	 * the friend at click time.
	 */
	Context context;
	List<AppInfo> items;

	public GameListAdapter(Context context, List<AppInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int id) {
		// Requires a non-null list and an index below getCount().
		return items.get(id);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as its id.
		return id;
	}

	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		GameListViewHolder viewHolder = null;
		if (convertView == null) {
			// A new row looks up its child views once and stores them in a holder; recycled rows
			// reuse the holder from their tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.game_list_item, null);
			viewHolder = new GameListViewHolder();
			viewHolder.coverImage = (AsyncImageView) convertView
					.findViewById(R.id.image_src);
			viewHolder.head1 = (AsyncImageView) convertView
					.findViewById(R.id.game_list_item_head1);
			viewHolder.head2 = (AsyncImageView) convertView
					.findViewById(R.id.game_list_item_head2);
			viewHolder.head3 = (AsyncImageView) convertView
					.findViewById(R.id.game_list_item_head3);
			viewHolder.head4 = (AsyncImageView) convertView
					.findViewById(R.id.game_list_item_head4);
			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.game_list_item_nickname);
			viewHolder.playCount = (TextView) convertView
					.findViewById(R.id.game_list_item_playno);
			viewHolder.head1Layout = convertView
					.findViewById(R.id.game_list_item_head1_layout);
			viewHolder.head2Layout = convertView
					.findViewById(R.id.game_list_item_head2_layout);
			viewHolder.head3Layout = convertView
					.findViewById(R.id.game_list_item_head3_layout);
			viewHolder.head4Layout = convertView
					.findViewById(R.id.game_list_item_head4_layout);

			// The background selector is set only when the row is created, because it does not
			// vary per item.
			convertView.findViewById(R.id.image_background).setBackgroundResource(
					R.drawable.shared_gray_radius_selector);

		} else {
			viewHolder = (GameListViewHolder) convertView.getTag();
		}
		// The tag is set on both paths, so the holder stays attached for the next reuse.
		convertView.setTag(viewHolder);
		viewHolder.coverImage.setUrl(items.get(id).getBigIcon());

		viewHolder.nickname.setText(items.get(id).appLabel);

		// Builds a styled line, for example with playUser 3: "共有" in grey, "3" in orange, then
		// "位好友最近在玩" in grey. It reads as three friends having played recently.
		viewHolder.playCount.setText(Html
				.fromHtml("<font color=\"#908e89\">共有</font><font color=\"#f08060\">"
						+ items.get(id).playUser
						+ "</font><font color=\"#908e89\">位好友最近在玩</font>"));

		// Slot n (1 to 4) shows the friend at index n-1 only when the list has more than n-1
		// entries. For example, with two friends, slots 1 and 2 show avatars and slots 3 and 4 are
		// hidden.
		if (items.get(id).friends != null) {
			if (items.get(id).getFriends().size() > 0) {
				viewHolder.head1.setVisibility(View.VISIBLE);
				viewHolder.head1Layout.setVisibility(View.VISIBLE);
				viewHolder.head1.setUrl(ApiUrls
						.getInstance().getUserIconSmallUrl(((HomeFriendInfo) items.get(id).getFriends().get(0)).icon));
				viewHolder.head1
						.setOnClickListener(new FirstFriendAvatarClickListener(
								this, id));
			} else {
				// A hidden slot also clears its URL and listener, so a recycled row neither shows
				// nor opens a friend from its earlier item.
				viewHolder.head1.setUrl("");
				viewHolder.head1.setOnClickListener(null);
				// INVISIBLE rather than GONE keeps the slot's space, so the row layout does not
				// shift with the friend count.
				viewHolder.head1.setVisibility(View.INVISIBLE);
				viewHolder.head1Layout.setVisibility(View.INVISIBLE);
			}
			if (items.get(id).getFriends().size() > 1) {
				viewHolder.head2.setVisibility(View.VISIBLE);
				viewHolder.head2Layout.setVisibility(View.VISIBLE);
				viewHolder.head2.setUrl(ApiUrls
						.getInstance().getUserIconSmallUrl(((HomeFriendInfo) items.get(id).getFriends().get(1)).icon));
				viewHolder.head2
						.setOnClickListener(new SecondFriendAvatarClickListener(
								this, id));
			} else {
				viewHolder.head2.setUrl("");
				viewHolder.head2.setOnClickListener(null);
				viewHolder.head2.setVisibility(View.INVISIBLE);
				viewHolder.head2Layout.setVisibility(View.INVISIBLE);
			}
			if (items.get(id).getFriends().size() > 2) {
				viewHolder.head3.setVisibility(View.VISIBLE);
				viewHolder.head3Layout.setVisibility(View.VISIBLE);
				viewHolder.head3.setUrl(ApiUrls
						.getInstance().getUserIconSmallUrl(((HomeFriendInfo) items.get(id).getFriends().get(2)).icon));
				viewHolder.head3
						.setOnClickListener(new ThirdFriendAvatarClickListener(
								this, id));
			} else {
				viewHolder.head3.setUrl("");
				viewHolder.head3.setOnClickListener(null);
				viewHolder.head3.setVisibility(View.INVISIBLE);
				viewHolder.head3Layout.setVisibility(View.INVISIBLE);
			}
			if (items.get(id).getFriends().size() > 3) {
				viewHolder.head4.setVisibility(View.VISIBLE);
				viewHolder.head4Layout.setVisibility(View.VISIBLE);
				viewHolder.head4.setUrl(ApiUrls
						.getInstance().getUserIconSmallUrl(((HomeFriendInfo) items.get(id).getFriends().get(3)).icon));
				viewHolder.head4
						.setOnClickListener(new FourthFriendAvatarClickListener(
								this, id));
			} else {
				viewHolder.head4.setUrl("");
				viewHolder.head4.setOnClickListener(null);
				viewHolder.head4.setVisibility(View.INVISIBLE);
				viewHolder.head4Layout.setVisibility(View.INVISIBLE);
			}
		} else {
			// With no friends list at all, each of the four slots is reset the same way as an
			// empty slot.
			viewHolder.head1.setUrl("");
			viewHolder.head1.setOnClickListener(null);
			viewHolder.head1.setVisibility(View.INVISIBLE);
			viewHolder.head1Layout.setVisibility(View.INVISIBLE);
			viewHolder.head2.setUrl("");
			viewHolder.head2.setOnClickListener(null);
			viewHolder.head2.setVisibility(View.INVISIBLE);
			viewHolder.head2Layout.setVisibility(View.INVISIBLE);
			viewHolder.head3.setUrl("");
			viewHolder.head3.setOnClickListener(null);
			viewHolder.head3.setVisibility(View.INVISIBLE);
			viewHolder.head3Layout.setVisibility(View.INVISIBLE);
			viewHolder.head4.setUrl("");
			viewHolder.head4.setOnClickListener(null);
			viewHolder.head4.setVisibility(View.INVISIBLE);
			viewHolder.head4Layout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
