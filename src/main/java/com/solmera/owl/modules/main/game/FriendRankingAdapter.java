/*
 * Backs a ListView listing friends who play the current game, bound to the host Activity, which
 * the comment actions cast to GameDetailAc. getView returns a blank view when offline, a centred
 * notice when the list is empty, or a recycled ranking row with fresh avatar, name and row click
 * listeners. A row click stores selectedFriend and calls showCommentMenu, whose popup content
 * starts SendCommentActivity through CommentSendClickListener.
 */
package com.solmera.owl.modules.main.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.dialog.CommentPopupWindow;
import com.solmera.owl.entity.Friend;
import com.solmera.owl.util.TimeFormatUtils;

import java.util.ArrayList;

/**
 * 我的好友的排行数据
 */

public class FriendRankingAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	/**
	 * Null gives zero rows and an empty list gives one notice row (see getCount), so getView never
	 * indexes an empty list.
	 */
	private ArrayList<Friend> friends;
	Activity activity;
	/**
	 * FriendItemClickListener opens the comment popup only while this dialog is not showing.
	 */
	CommentPopupWindow menuDialog;
	/**
	 * Replaced on each showCommentMenu call; CommentSendClickListener dismisses the latest one.
	 */
	PopupWindow popupWindow;
	/**
	 * Set by FriendItemClickListener before the popup appears; sent as the friendInfo extra.
	 */
	Friend selectedFriend;

	public void setFriends(ArrayList<Friend> allFriend) {
		this.friends = allFriend;
		super.notifyDataSetChanged();

	}

	public FriendRankingAdapter(Activity activity, ArrayList<Friend> allFriend) {
		super();
		this.activity = activity;
		this.friends = allFriend;
		menuDialog = new CommentPopupWindow(
				activity.getApplicationContext(), this, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		View view = null;
		// 没有网络时的显示
		if (!DeviceInfo.isNetworkConnected(activity)) {
			view = new View(activity);
			return view;
		}

		// 如果没有好友则显示空页面
		if (friends != null && friends.size() == 0) {
			TextView nofriend = new TextView(activity);
			view = nofriend;
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			view.setPadding(0, (int) DensityUtils.dpToPx(50, activity), 0, 0);
			nofriend.setTextColor(Color.parseColor("#605F5B"));
			nofriend.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			nofriend.setText("没有好友在玩这款游戏");
			return view;
		}

		Friend friend = friends.get(position);
		GameViewHolder viewHolder = null;
		// Reuse needs a GameViewHolder tag; the offline View and the notice TextView fail this
		// test, so a fresh row is inflated.
		if (convertView == null || convertView instanceof TextView
				|| !(convertView.getTag() instanceof GameViewHolder)) {
			viewHolder = new GameViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.gamedetail_ranking_item, null);
			viewHolder.nameView = (TextView) view.findViewById(R.id.rank_nickname);
			viewHolder.playCountView = (TextView) view
					.findViewById(R.id.rank_opencount_tv);
			viewHolder.categoryView = (TextView) view
					.findViewById(R.id.rank_playtime_tv);
			viewHolder.iconView = (ImageView) view.findViewById(R.id.rank_sex_iv);
			viewHolder.imageView = (AsyncImageView) view.findViewById(R.id.image_src);
			viewHolder.timeView = (TextView) view.findViewById(R.id.playtime_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (GameViewHolder) convertView.getTag();
			view = convertView;
		}

		// 根据性别显示图标
		if (friend.sex == 0) {
			viewHolder.iconView.setImageResource(R.drawable.new_phb_99_08);
		} else {
			viewHolder.iconView.setImageResource(R.drawable.new_phb_99_14);
		}

		// 最近玩过时的显示
		if (friend.lastPlayTime > 0) {
			viewHolder.timeView.setVisibility(View.VISIBLE);
			viewHolder.timeView.setText(TimeFormatUtils.formatTimeAgo(
					friend.lastPlayTime, activity)
					+ "  玩了"
					+ (int) Math.ceil(friend.lastPlayGameTime / 60.0) + "分钟");
		} else {
			viewHolder.timeView.setVisibility(View.INVISIBLE);
		}

		// Listeners are rebuilt per bind so a recycled row acts on the friend now shown.
		viewHolder.imageView.setOnClickListener(new FriendAvatarClickListener(this, friend));
		viewHolder.nameView.setOnClickListener(new FriendNameClickListener(this, friend));
		viewHolder.nameView.setText(((Application) activity
				.getApplicationContext()).getRemark(friend.userID,
				friend.nickname));
		viewHolder.playCountView.setText("打开:" + String.valueOf(friend.playCount)
				+ "次");
		// Integer division truncates, so playTime 119 shows 1 minute, unlike the rounded-up value
		// above.
		viewHolder.categoryView.setText("时间:" + String.valueOf(friend.playTime / 60)
				+ "分钟");
		viewHolder.imageView.setUrl(friend.getBigFace());

		view.setOnClickListener(new FriendItemClickListener(this, friend));

		return view;
	}

	@Override
	public int getCount() {
		if (friends == null) {
			return 0;
		}
		// The single row is the no-friends notice from getView.
		if (friends.size() == 0)
			return 1;
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 好友评论动作监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same launch as CommentSendClickListener, but closes menuDialog; request code 1 comes
		// back to the host activity's result handling.
		case R.id.layout_comment:
			menuDialog.dismiss();
			Intent intent = new Intent((GameDetailAc) activity,
					SendCommentActivity.class);
			intent.putExtra("friendInfo", selectedFriend);
			intent.putExtra("appInfo", ((GameDetailAc) activity).appInfo);
			intent.putExtra("packageName",
					((GameDetailAc) activity).packageName);
			intent.putExtra("type", 2);
			activity.startActivityForResult(intent, 1);

			break;
		}
	}

	/**
	 * Builds a new popup each call and shows it below the anchor, shifted right by screen width
	 * minus 150dp and up by 60dp; e.g. a 1080px screen at density 3 gives 630px and -180px. A
	 * transparent background with outside-touchable lets an outside tap dismiss it.
	 */
	void showCommentMenu(View anchor) {
		View popuView = activity.getLayoutInflater().inflate(
				R.layout.gamedetail_ranking_commit, null);
		popupWindow = new PopupWindow(activity);
		popupWindow.setContentView(popuView);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		Resources resources = activity.getResources();
		Drawable bgDrawable = resources
				.getDrawable(android.R.color.transparent);
		popupWindow.setBackgroundDrawable(bgDrawable);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		int left = (int) (DeviceInfo
				.getInstance(activity).getScreenWidth() - DensityUtils.dpToPx(150f, activity));
		int top = (int) DensityUtils.dpToPx(-60f, activity);
		popupWindow.showAsDropDown(anchor, left, top);
		popuView.setOnClickListener(new CommentSendClickListener(this));
	}

}
