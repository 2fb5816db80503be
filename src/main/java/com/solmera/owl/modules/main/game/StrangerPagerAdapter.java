/*
 * Shows a list of strangers as pages of eight avatars and opens a user's detail screen when an
 * avatar is tapped. instantiateItem fills up to eight image slots from the part of the list
 * starting at position * 8, and tags each filled slot with that page's first index. onClick takes
 * the slot's offset from the tapped view's id and adds it to the tagged index to find the
 * stranger.
 */
package com.solmera.owl.modules.main.game;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.Stranger;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;

import java.util.List;

public class StrangerPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private List<Stranger> strangers;
	/**
	 * Set to the first list index of a page; onClick sets it from the tapped avatar, then reads it.
	 */
	private int basePosition;
	private Context context;
	private LayoutInflater inflater;

	public StrangerPagerAdapter(Context context, List<Stranger> strammgers) {
		this.context = context;
		// The given list is kept as is, not copied, and every size check and lookup reads it live.
		this.strangers = strammgers;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.e("scroll", "getview ondestroy called");
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		/**
		 * 返回 POSITION_NONE，数据刷新时重新创建所有页面
		 */
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 每页显示 8 个头像
		View item = inflater.inflate(R.layout.stranger_viewpager_item, null);
		AsyncImageView iview1 = (AsyncImageView) item
				.findViewById(R.id.fourimage_1);
		AsyncImageView iview2 = (AsyncImageView) item
				.findViewById(R.id.fourimage_2);
		AsyncImageView iview3 = (AsyncImageView) item
				.findViewById(R.id.fourimage_3);
		AsyncImageView iview4 = (AsyncImageView) item
				.findViewById(R.id.fourimage_4);

		AsyncImageView iview5 = (AsyncImageView) item
				.findViewById(R.id.fourimage_5);
		AsyncImageView iview6 = (AsyncImageView) item
				.findViewById(R.id.fourimage_6);
		AsyncImageView iview7 = (AsyncImageView) item
				.findViewById(R.id.fourimage_7);
		AsyncImageView iview8 = (AsyncImageView) item
				.findViewById(R.id.fourimage_8);
		// Page 2 starts at index 16; with 17 strangers only its first slot is filled, and the
		// other seven get no URL and no click listener.
		basePosition = position * 8;
		// A slot is filled only when its index is within the list and the entry is non-null, so
		// empty slots do not react to taps.
		if (strangers.size() > basePosition && strangers.get(basePosition) != null) {
			String src1 = strangers.get(basePosition).getBigFace();
			iview1.setUrl(src1);
			iview1.setOnClickListener(this);
			// Every slot stores the page's base index under the fourimage_1 key, not its own
			// index. The field alone cannot serve onClick, because instantiateItem also runs for
			// neighbouring pages and leaves the field at the last page built.
			iview1.setTag(R.id.fourimage_1, basePosition);
		}
		if (strangers.size() > basePosition + 1 && strangers.get(basePosition + 1) != null) {
			String src1 = strangers.get(basePosition + 1).getBigFace();
			iview2.setUrl(src1);
			iview2.setOnClickListener(this);
			iview2.setTag(R.id.fourimage_1, basePosition);
		}
		if (strangers.size() > basePosition + 2 && strangers.get(basePosition + 2) != null) {
			String src1 = strangers.get(basePosition + 2).getBigFace();
			iview3.setUrl(src1);
			iview3.setOnClickListener(this);
			iview3.setTag(R.id.fourimage_1, basePosition);
		}
		if (strangers.size() > basePosition + 3 && strangers.get(basePosition + 3) != null) {
			String src1 = strangers.get(basePosition + 3).getBigFace();
			iview4.setUrl(src1);
			iview4.setOnClickListener(this);
			iview4.setTag(R.id.fourimage_1, basePosition);
		}
		if (strangers.size() > basePosition + 4 && strangers.get(basePosition + 4) != null) {
			String src1 = strangers.get(basePosition + 4).getBigFace();
			iview5.setUrl(src1);
			iview5.setOnClickListener(this);
			iview5.setTag(R.id.fourimage_1, basePosition);
		}
		if (strangers.size() > basePosition + 5 && strangers.get(basePosition + 5) != null) {
			String src1 = strangers.get(basePosition + 5).getBigFace();
			iview6.setUrl(src1);
			iview6.setOnClickListener(this);
			iview6.setTag(R.id.fourimage_1, basePosition);
		}
		if (strangers.size() > basePosition + 6 && strangers.get(basePosition + 6) != null) {
			String src1 = strangers.get(basePosition + 6).getBigFace();
			iview7.setUrl(src1);
			iview7.setOnClickListener(this);
			iview7.setTag(R.id.fourimage_1, basePosition);
		}
		if (strangers.size() > basePosition + 7 && strangers.get(basePosition + 7) != null) {
			String src1 = strangers.get(basePosition + 7).getBigFace();
			iview8.setUrl(src1);
			iview8.setOnClickListener(this);
			iview8.setTag(R.id.fourimage_1, basePosition);
		}

		container.addView(item);
		return item;
	}

	@Override
	public int getCount() {
		// Rounds up: 17 strangers give ceil(2.125) = 3 pages, 16 give 2, and an empty list gives
		// 0.
		return strangers.size() > 0 ? (int) Math.ceil(strangers.size() / 8.0)
				: 0;
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// A tag that is not an Integer leaves basePosition as it was set by the last page built or
		// the last tap.
		Object base = arg0.getTag(R.id.fourimage_1);
		if (base instanceof Integer) {
			basePosition = (Integer) base;
		}
		int uid = 0;
		Intent intent = null;
		// The tapped view's id picks the offset, 0 to 7, that is added to the base index. An id
		// outside the eight slots leaves uid at 0, and the detail screen is still opened with it.
		switch (id) {
		case R.id.fourimage_1:
			uid = strangers.get(basePosition).uid;
			break;
		case R.id.fourimage_2:
			uid = strangers.get(basePosition + 1).uid;
			break;
		case R.id.fourimage_3:
			uid = strangers.get(basePosition + 2).uid;
			break;
		case R.id.fourimage_4:
			uid = strangers.get(basePosition + 3).uid;
			break;
		case R.id.fourimage_5:
			uid = strangers.get(basePosition + 4).uid;
			break;

		case R.id.fourimage_6:
			uid = strangers.get(basePosition + 5).uid;
			break;
		case R.id.fourimage_7:
			uid = strangers.get(basePosition + 6).uid;
			break;
		case R.id.fourimage_8:
			uid = strangers.get(basePosition + 7).uid;
			break;

		default:
			break;
		}
		intent = new Intent();
		intent.setClass(context, FriendDetailActivity.class);
		intent.putExtra("userID", uid);
		context.startActivity(intent);
	}
}
