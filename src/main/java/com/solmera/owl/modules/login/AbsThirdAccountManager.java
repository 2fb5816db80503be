/*
 * Shared base for the third-party account managers behind an expandable friend list. setChildItem
 * uses the group index to pick a manager through ThirdPartyFactory and reuses or inflates a row
 * whose views are cached in a ViewHolder tag. It then fills the avatar, both nicknames and the
 * status area, and on a group's last row the group label. Subclasses supply loading, the default
 * avatar, hasNext and per-account data, while helpers here build first-letter pinyin keys, a name
 * comparator and a list of relations not already held.
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity;
import com.solmera.owl.entity.ThirdPartyGetRelationListEntity.Releation;
import com.solmera.owl.modules.main.friend.PingYinUtil;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class AbsThirdAccountManager extends AbsThridManagerBase {
	/**
	 * Created on the first getInflater call and reused after that.
	 */
	private LayoutInflater mInflater = null;

	protected AbsThirdAccountManager(Context context) {
		super(context);
	}

	private LayoutInflater getInflater() {
		if (mInflater == null) {
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return mInflater;
	}

	@Override
	public View setChildItem(int groupPosition, int childPosition,
			View convertView, ViewGroup parentView, boolean isLast) {
		// The group position doubles as the account type passed to the factory, and childPosition
		// must lie inside that manager's Vector, or get throws.
		ThirdPartyAccountInfo tInfo = getAccountManager(groupPosition)
				.getData().get(childPosition);
		ViewHolder viewHolder = null;
		// A recycled view is reused only if its tag is a ViewHolder; any other view, or null,
		// leads to a fresh inflate and tag.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = getInflater().inflate(R.layout.third_party_child_view,
					null);
			viewHolder = new ViewHolder();
			viewHolder.headImage = (AsyncImageView) convertView
					.findViewById(R.id.third_party_icon_imv);
			viewHolder.thirdNickTv = (TextView) convertView
					.findViewById(R.id.third_party_nickname_tv);
			viewHolder.thirdStatusImv = (ImageView) convertView
					.findViewById(R.id.third_party_status_imv);
			viewHolder.xyNickTv = (TextView) convertView
					.findViewById(R.id.xy_nickname_tv);
			viewHolder.thirdStatusTv = (TextView) convertView
					.findViewById(R.id.third_party_status_tv);
			viewHolder.statusDividerImv = (ImageView) convertView
					.findViewById(R.id.third_party_status_divider);
			viewHolder.statusLayout = convertView
					.findViewById(R.id.third_party_status_layout);
			viewHolder.groupLayout = (LinearLayout)convertView.findViewById(R.id.group_layout);
			viewHolder.groupTv = (TextView)convertView.findViewById(R.id.third_party_group_name_tv);
			viewHolder.ignoreStatusLayout =convertView.findViewById(R.id.third_party_ignore);
			convertView.setTag(viewHolder);
		}
		// Every field is set again on each call because the row may have been recycled from
		// another account.
		viewHolder.headImage.setDefaultImageDrawable(getDefaultDrawable());
		viewHolder.headImage.setUrl(tInfo.getThirdHeadUrl());
		// Hidden first so a recycled row drops the old label; setXyNickName shows it again only
		// for a non-empty nickname.
		viewHolder.xyNickTv.setVisibility(View.GONE);
		// TextView applies these filters in setText, so under status 0 a 14-character nickname
		// shows only its first 10 characters; other statuses clear the cap left by a reused row.
		if (tInfo.getStatus() == 0 ) {
			viewHolder.xyNickTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			viewHolder.thirdNickTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		} else {
			viewHolder.xyNickTv.setFilters(new InputFilter[0]);
			viewHolder.thirdNickTv.setFilters(new InputFilter[0]);
		}
		viewHolder.thirdNickTv.setText(tInfo.getThirdPartyNickName());
		setXyNickName(viewHolder.xyNickTv, tInfo.getXyNickName());
		setStatusImv(viewHolder.statusLayout, viewHolder.statusDividerImv,
				viewHolder.thirdStatusImv, viewHolder.thirdStatusTv, viewHolder.ignoreStatusLayout, tInfo,
				childPosition);
		// setGroup runs only for the last child of a group.
		if (isLast) {
			setGroup(viewHolder.groupLayout, viewHolder.groupTv, childPosition);
		}
		return convertView;
	}

	private void setXyNickName(TextView xyNickTv, String content) {
		if (!TextUtils.isEmpty(content)) {
			// The label is the localized prefix followed by the nickname, so under status 0 the
			// prefix counts toward the 10-character cap.
			String title = mContext.getResources().getString(
					R.string.third_account_xy_nick)
					+ content;
			xyNickTv.setText(title);
			xyNickTv.setVisibility(View.VISIBLE);
		}
	}

	private IThirdPartyAccountManager getAccountManager(int accountType) {
		return (IThirdPartyAccountManager) ThirdPartyFactory.getInstance(
				mContext, accountType);
	}

	public abstract boolean hasNext();

	/**
	 * Views of one row, looked up once when it is inflated and kept as its tag so that reuse skips
	 * findViewById.
	 */
	public static class ViewHolder {
		AsyncImageView headImage;
		TextView thirdNickTv;
		TextView xyNickTv;
		TextView thirdStatusTv;
		ImageView thirdStatusImv;
		ImageView statusDividerImv;
		View statusLayout;
		LinearLayout groupLayout;
		TextView groupTv;
		View ignoreStatusLayout;
	}

	/**
	 * Sorts ascending by pinyin with String.compareTo, and null or empty keys compare equal to
	 * each other and go after all others, so keys "", "b", "a" end up as "a", "b", "".
	 */
	protected static Comparator<ThirdPartyAccountInfo> S_NAME_COMPARE = new Comparator<ThirdPartyAccountInfo>() {

		@Override
		public int compare(ThirdPartyAccountInfo o1, ThirdPartyAccountInfo o2) {
			if (TextUtils.isEmpty(o1.getPingyin()))
				return TextUtils.isEmpty(o2.getPingyin()) ? 0 : 1;
			if (TextUtils.isEmpty(o2.getPingyin()))
				return -1;
			return o1.getPingyin().compareTo(o2.getPingyin());
		}

	};

	@Override
	public int getInitTotalCount() {
		return 2;
	}

	/**
	 * Only the first character is converted, so "Wang Li" keys on the pinyin of "W"; a null or
	 * empty name yields "", which S_NAME_COMPARE sorts last.
	 */
	protected String getPingyin(String name) {
		return !TextUtils.isEmpty(name) ? PingYinUtil.getPingYin(name
				.substring(0, 1)) : "";
	}
	
	/**
	 * Keeps relations with state 0 whose interID equals no thirdId in getData(). With states 0, 1,
	 * 0 and only the first interID already present, just the third relation is returned. Each
	 * relation is checked against every account.
	 */
	protected ArrayList<Releation> getNotContainList(ThirdPartyGetRelationListEntity resp){
		ArrayList<Releation> nList = new ArrayList<Releation>();
		for (Releation relation : resp.userList) {
			if (relation.state != 0)
				continue;
			boolean isContains = false;
			for (ThirdPartyAccountInfo info : getData()) {
				if (info.getThirdId().equals(relation.interID)) {
					isContains = true;
				}
			}
			if(!isContains){
				nList.add(relation);
			}
		}
		
		return nList;
	}
	
	public abstract void loadData(LoadWeiboFollowListener loadListener);
	
	public abstract Drawable getDefaultDrawable();
	public abstract void setAccountInfoUseOwlData(ThirdPartyAccountInfo info);
	/**
	 * Callback type that loadData takes, with one method for completion and one for error.
	 */
	public static interface LoadWeiboFollowListener
	{
		void onError();
		void onDone();
	}
}
