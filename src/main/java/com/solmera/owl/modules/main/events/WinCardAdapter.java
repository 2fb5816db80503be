/*
 * List adapter that shows winners' nicknames and card values as an endlessly repeating list. It
 * reports 100000 rows whenever there is at least one winner, and maps each row onto the data with
 * position modulo the list size. Rows reuse a WinCardViewHolder stored as the view tag. The scroll
 * callbacks are empty, and onClick has only an empty default case.
 */
package com.solmera.owl.modules.main.events;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.dialog.CommentPopupWindow;
import com.solmera.owl.entity.WinCardInfo;

import java.util.ArrayList;
import java.util.List;

public class WinCardAdapter extends BaseAdapter implements View.OnClickListener,
		AbsListView.OnScrollListener {
	private Activity activity;
	private WinCardViewHolder holder;
	private List<WinCardInfo> winCards;
	private CommentPopupWindow popupDialog;

	public WinCardAdapter(Activity activity, ArrayList<WinCardInfo> winCards) {
		super();
		this.activity = activity;
		this.winCards = winCards;
		popupDialog = new CommentPopupWindow(activity.getApplicationContext(),
				this);
	}

	public void setWinCards(List<WinCardInfo> winCards) {
		// Replaces the list reference and redraws. An empty list drops the count to 0.
		this.winCards = winCards;
		notifyDataSetChanged();
	}

	/**
	 * 返回很大的数量，使列表可循环滚动
	 */
	@Override
	public int getCount() {
		// With 3 winners, rows 0 to 99999 cycle through entries 0, 1, 2. An empty list reports 0
		// rows, so the modulo in getItem and getView is never reached with size 0.
		return winCards.size() > 0 ? 100000 : 0;
	}

	@Override
	public Object getItem(int position) {
		return winCards.get(position % winCards.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A recycled view that has no holder tag is inflated afresh, like a new one.
		if (convertView == null || convertView.getTag() == null) {
			holder = new WinCardViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.win_card_item, null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tex_username);
			holder.countView = (TextView) convertView
					.findViewById(R.id.count_tv);
			convertView.setTag(holder);
		} else {
			holder = (WinCardViewHolder) convertView.getTag();
		}

		// For example, position 7 with 3 winners shows entry 1.
		WinCardInfo winCard = winCards.get(position % winCards.size());
		holder.nameView.setText(winCard.nickname);
		holder.countView.setText(winCard.cardValue + "元");
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
