/*
 * Keeps the choice as a set of user ids rather than FriendInfo objects, so friends from the extra
 * match cache entries by id. The adapter reads and writes that set as boxes change. finishImport
 * then walks friends in list order. A friend in the extra who is not in the cache is therefore
 * left out of the result.
 */
package com.solmera.owl.modules.main.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.db.FriendsCache;
import com.solmera.owl.entity.FriendInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Chooses friends to mention: the friends of the friends cache in pinyin order, those of the
 * extra "chooseFriends" (ArrayList of FriendInfo) checked at first. finishImport returns the
 * checked ones, with their user info, under "chooseFriends".
 */
public class ChooseFriendImportActivity extends BaseActivity {

	List<FriendInfo> friends = new ArrayList<FriendInfo>();
	/** userIDs of the checked friends */
	Set<Integer> chosenIds = new HashSet<Integer>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_import);
		// The shared import layout's description and sideBar are not used here.
		findViewById(R.id.layout_import_describle).setVisibility(View.GONE);
		findViewById(R.id.sideBar).setVisibility(View.GONE);
		List<FriendInfo> cache = FriendsCache.getInstance(this).load();
		// With no cache the list stays empty, and the adapter shows no rows.
		if (cache != null) {
			friends.addAll(cache);
			// nameComparator keeps friends with the same initial next to each other, which the
			// group headers in getView depend on.
			Collections.sort(friends, FriendNewFragment.nameComparator);
		}
		ArrayList<FriendInfo> chosen = (ArrayList<FriendInfo>) getIntent().getSerializableExtra("chooseFriends");
		if (chosen != null) {
			for (FriendInfo info : chosen) {
				chosenIds.add(info.userInfo.userID);
			}
		}
		((ListView) findViewById(R.id.importl_list_friend)).setAdapter(new ChooseFriendAdapter());
	}

	@Override
	public void initMiddle(TextView titleTextView) {
		super.initMiddle(titleTextView);
		titleTextView.setText(R.string.friend_choose);
	}

	public void finishImport(View view) {
		ArrayList<FriendInfo> result = new ArrayList<FriendInfo>();
		for (FriendInfo info : friends) {
			if (chosenIds.contains(info.userInfo.userID)) {
				// Each returned entry is a new FriendInfo carrying only the userInfo.
				FriendInfo chosen = new FriendInfo();
				chosen.userInfo = info.userInfo;
				result.add(chosen);
			}
		}
		Intent data = new Intent();
		data.putExtra("chooseFriends", result);
		setResult(RESULT_OK, data);
		finish();
	}

	class ChooseFriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the phone number is hidden once, when the row is inflated.
			// Everything below is set again for every position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.friend_import_list_item, null);
				convertView.findViewById(R.id.phone_num_view).setVisibility(View.GONE);
			}
			final FriendInfo info = friends.get(position);
			String letter = initial(info);
			TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
			groupName.setText(letter);
			// A group header shows on the first row and wherever the initial differs from the
			// previous row's. For example, initials A, A, B show headers on rows 0 and 2.
			convertView.findViewById(R.id.layout_list_group).setVisibility(
					position == 0 || !letter.equals(initial(friends.get(position - 1))) ? View.VISIBLE : View.GONE);
			final CheckBox check = (CheckBox) convertView.findViewById(R.id.friend_name);
			// The old listener is removed first. Otherwise setChecked on a recycled box would add
			// or remove the id of the friend the row showed before.
			check.setOnCheckedChangeListener(null);
			check.setText(FriendNewFragment.getUserName(info.userInfo));
			check.setChecked(chosenIds.contains(info.userInfo.userID));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (checked) {
						chosenIds.add(info.userInfo.userID);
					} else {
						chosenIds.remove(info.userInfo.userID);
					}
				}
			});
			convertView.findViewById(R.id.layout_list_item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap anywhere on the row toggles the box, and its listener updates
					// chosenIds.
					check.performClick();
				}
			});
			return convertView;
		}

		/**
		 * Returns the first character of the first spell, or "" when the spell is null or empty.
		 */
		private String initial(FriendInfo info) {
			String spell = FriendNewFragment.getFirstSpell(info.userInfo);
			return TextUtils.isEmpty(spell) ? "" : spell.substring(0, 1);
		}
	}
}
