/*
 * Builds the rows of the friend-search result list from the owning activity's userList, showing
 * nickname, icon, sex icon and signature. A row shows an add button unless the user's isFriend is
 * above zero or the user is the signed-in user. Tapping add calls addFriend, which posts destID
 * with type 1. When the reply has ok == 1, it shows a toast and reruns the activity's current
 * search so the list reloads. Tapping a row opens FriendDetailActivity with the user's numeric ID
 * and nickname.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.AddFriendResp;

class SearchUserResultAdaper extends BaseAdapter {

	/**
	 * Provides userList, the inflater and the current search term. The adapter keeps no copy of
	 * its own.
	 */
	final SearchFriendResultActivity activity;
	SearchUserResultAdaper(SearchFriendResultActivity a) {
		activity = a;
	}
	@Override
	public int getCount() {
		// the search response may carry no list at all
		return activity.userList == null ? 0 : activity.userList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity. Rows read activity.userList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled rows reuse the ViewHolder stored in the tag, so findViewById only runs on
		// inflation. Every view is set again below because a recycled row still shows the previous
		// user.
		if (convertView == null) {
			convertView = activity.mInflater.inflate(R.layout.search_user_result_cell, null);
			TextView userName = (TextView) convertView.findViewById(R.id.user_name);
			holder = new ViewHolder();
			holder.userName = userName;
			holder.appImage = (AsyncImageView) convertView.findViewById(R.id.image_game_icon);
			holder.addFriendBtn = (Button) convertView.findViewById(R.id.add_friend_btn);
			holder.alreadyAddedTv = (TextView) convertView.findViewById(R.id.already_added_tip);
			holder.sexImg = (ImageView) convertView.findViewById(R.id.sex_img);
			holder.signView = (TextView) convertView.findViewById(R.id.sign_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userName.setText(activity.userList.get(position).nickname);

		Log.d("searchFriend", ApiUrls.getInstance().getUserIconUrl(activity.userList.get(position).icon));
		holder.appImage.setUrl(ApiUrls.getInstance().getUserIconUrl(activity.userList.get(position).icon));

		final String userID = activity.userList.get(position).userID;
		final String nickname = activity.userList.get(position).nickname;
		Integer isFriend = activity.userList.get(position).isFriend;

		// A null isFriend counts as not a friend.
		if (isFriend != null && isFriend > 0) {
			holder.addFriendBtn.setVisibility(View.GONE);
			holder.alreadyAddedTv.setVisibility(View.VISIBLE);
		} else {
			holder.addFriendBtn.setVisibility(View.VISIBLE);
			holder.alreadyAddedTv.setVisibility(View.GONE);

			final TextView alreadyAddedTv = holder.alreadyAddedTv;
			holder.addFriendBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addFriend(userID);
					// Hides the button and shows the tip at once, before the server answers. The
					// refresh that follows a success then redraws the rows from the new list.
					v.setVisibility(View.GONE);
					alreadyAddedTv.setVisibility(View.VISIBLE);
				}

			});
		}

		// userID is parsed to an int for this comparison. The user's own row shows neither the
		// button nor the tip.
		int currentUserId = AppPrefs.getUserId(activity.getApplication());
		if (currentUserId == Integer.valueOf(userID)) {
			holder.addFriendBtn.setVisibility(View.GONE);
			holder.alreadyAddedTv.setVisibility(View.GONE);
		}

		// Any sex value other than 1 gets the girl icon.
		if (activity.userList.get(position).sex == 1) {
			holder.sexImg.setImageResource(R.drawable.new_near_boy);
		} else {
			holder.sexImg.setImageResource(R.drawable.new_near_girl);
		}
		holder.signView.setText(activity.userList.get(position).sign);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, FriendDetailActivity.class);
				intent.putExtra("userID", Integer.valueOf(userID));
				intent.putExtra("nickname", nickname);
				activity.startActivity(intent);

			}
		});
		return convertView;
	}

	protected void addFriend(String destID) {
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().friendAdd);
		request.addParam("destID", (Object) destID);
		request.addParam("type", 1);
		request.setResponseHandler(new JsonCallback<AddFriendResp>() {

			@Override
			public void callback(AddFriendResp o) {
				if (o.ok == 1) {
					ToastUtils.show(activity.getApplicationContext(), R.string.add_friend_success);
					// Reruns the last search, which locks the activity's input until that search
					// answers.
					activity.sendRequest(activity.currentSearchText);
				}
			}

			@Override
			public void onHasAnyException(Throwable throwable) {
				super.onHasAnyException(throwable);
				Log.d("SearchFriendResultActivity", "onHasAnyException");
				Log.e("SearchFriendResultActivity", "", throwable);
			}
		}.setBackType(AddFriendResp.class));
		request.start(activity.getApplicationContext());
	}

}
