/*
 * Binds a list of AppInfo entries to rows that show a title, size, download count, category,
 * rating and a state-dependent action button, and handles taps on that button. A tap in a
 * startable state either sends the entry to DownloadService at once or, when an overlay view was
 * supplied, plays a fly animation first. DownloadAnimationListener2 queues the selected entry in
 * pendingList when that animation starts and posts to the handler when it ends, and handleMessage
 * then sends every queued entry to the service. Tapping elsewhere on a row opens the detail screen
 * through GameDetailClickListener, and scrolling toggles the header of a ScrollControlListView.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solmera.framework.util.LogUtil;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.service.DownloadService;
import com.solmera.owl.util.AppManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter2 extends BaseAdapter implements Handler.Callback,
		View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Backing data, held by reference; a null list gives a count of zero, but getItem and getView
	 * index it directly.
	 */
	private List<AppInfo> appList;
	Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the most recently bound row.
	 */
	private ViewHolder holder;

	/**
	 * Entries whose fly animation has started but which have not yet been sent; filled by the
	 * animation listener and emptied in handleMessage.
	 */
	List<AppInfo> pendingList;
	/**
	 * Entry from the latest action-button tap; the animation listener reads it when the animation
	 * starts.
	 */
	AppInfo selectedInfo;
	View overlayView;
	/**
	 * Image inside the overlay; stays null when no overlay is given, in which case onClick never
	 * starts an animation.
	 */
	private AsyncImageView iconView;
	/**
	 * Built with this adapter as its callback, so posted messages land in handleMessage.
	 */
	Handler handler;
	boolean paused;
	private boolean showIndex;
	/**
	 * Copied onto each AppInfo just before it goes to DownloadService or to the detail screen.
	 */
	int downloadFrom = 4;
	int[] rankIcons = { R.drawable.no1, R.drawable.no2, R.drawable.no3 };

	public AppListAdapter2(Context context, List<AppInfo> appList,
			View overlayView) {
		this.context = context;
		this.appList = appList;
		this.overlayView = overlayView;

		pendingList = new ArrayList<AppInfo>();
		if (overlayView != null) {
			iconView = (AsyncImageView) overlayView
					.findViewById(R.id.image_src);
		}

		showIndex = true;
		handler = new Handler(this);
	}

	public void setDownloadFrom(int downloadFrom) {
		this.downloadFrom = downloadFrom;
	}

	public boolean getPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public int getCount() {
		return appList == null ? 0 : appList.size();
	}

	public Object getItem(int position) {
		return appList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.range_item, null);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.tex_title);
			holder.categoryText = (TextView) convertView
					.findViewById(R.id.tex_app_category);

			holder.iconImage = (AsyncImageView) convertView
					.findViewById(R.id.image_src);
			holder.iconLayout = convertView
					.findViewById(R.id.layout_icon);

			holder.actionIcon = (ImageView) convertView
					.findViewById(R.id.img_right);
			holder.actionText = (TextView) convertView
					.findViewById(R.id.tex_right);

			holder.startLayout = convertView
					.findViewById(R.id.layout_start);

			holder.sizeText = (TextView) convertView.findViewById(R.id.tex_size);

			holder.downloadCountText = (TextView) convertView
					.findViewById(R.id.tex_dnum);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.rating);

			View highLight = convertView
					.findViewById(R.id.image_background);
			highLight.setBackgroundResource(R.drawable.shared_gray_radius_selector);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppInfo app = appList.get(position);

		// showIndex is private and set only in the constructor, so the entry at position 0
		// labelled Foo reads as 1.Foo.
		holder.titleText.setText(showIndex ? (position + 1) + "."
				+ app.appLabel : app.appLabel);
		// A null size falls back to a fixed placeholder text.
		holder.sizeText.setText(app.size == null ? "\u672a\u77e5" : app.size);
		holder.downloadCountText.setText(app.getDNum());
		holder.categoryText.setText(app.getCategoryStr());
		holder.iconImage.setPaused(paused);
		holder.iconImage.setUrl(app.getBigIcon());
		// The action area carries its entry as a tag because this single listener serves every
		// row.
		holder.startLayout.setOnClickListener(this);
		holder.startLayout.setTag(app);
		holder.ratingBar.setRating(app.appScore);

		// The colour is reset first because a recycled row may still carry another state's colour;
		// states 4, 5 and 6 keep this default.
		holder.actionText.setTextColor(context.getResources().getColor(
				R.color.download_default));
		// The labels match the actions taken in onClick: 0 and 7 show download, 1 start, 2 in
		// progress, 6 open, 5 install and 4 update.
		switch (app.getState(context)) {
		case 0:
		case 7:
			holder.actionIcon.setImageResource(R.drawable.new_more_download888_icon);
			holder.actionText.setText(R.string.download);
			holder.actionText.setTextColor(context.getResources().getColor(
					R.color.download));
			break;

		case 1:
			holder.actionIcon
					.setImageResource(R.drawable.rankingtheme_continue_up);
			holder.actionText.setTextColor(context.getResources().getColor(
					R.color.download));
			holder.actionText.setText(R.string.start);
			break;

		case 2:
			holder.actionText.setTextColor(context.getResources().getColor(
					R.color.downloading));

			holder.actionIcon.setImageResource(R.drawable.new_more_downloading_icon);
			holder.actionText.setText(R.string.downloading);
			break;

		case 6:
			holder.actionIcon.setImageResource(R.drawable.new_more_start);
			holder.actionText.setText(R.string.open);
			break;

		case 5:
			holder.actionIcon.setImageResource(R.drawable.new_more_open);
			holder.actionText.setText(R.string.install);
			break;

		case 4:
			holder.actionIcon.setImageResource(R.drawable.new_more_replace);
			holder.actionText.setText(R.string.update);
			break;

		default:
			break;
		}
		// A fresh listener per bind ties the whole row to the entry now shown, separately from the
		// action area.
		convertView.setOnClickListener(new GameDetailClickListener(this, app));

		return convertView;
	}

	@Override
	public void onClick(View v) {
		selectedInfo = (AppInfo) v.getTag();

		// States 0, 1, 4 and 7 begin a download, 6 launches the package, 5 opens the local package
		// file, and any other state does nothing.
		switch (selectedInfo.getState(v.getContext())) {
		case 0:
		case 1:
		case 4:
		case 7:
			ImageView img = (ImageView) v.findViewById(R.id.img_right);
			TextView tex = (TextView) v.findViewById(R.id.tex_right);
			// State and label switch to in-progress before the service is reached, so the row
			// changes immediately.
			selectedInfo.state = 2;

			tex.setTextColor(context.getResources().getColor(
					R.color.downloading));
			img.setImageResource(R.drawable.new_more_downloading_icon);
			tex.setText(R.string.downloading);

			// With an overlay the send is deferred until the animation ends; the source image is
			// looked up in the parent because v is only the action area.
			if (overlayView != null) {
				View src = ((View) v.getParent())
						.findViewById(R.id.image_src);
				startFlyAnimation(selectedInfo, src);
			} else {
				// Without an overlay the entry goes straight to the service with action 0.
				selectedInfo.downloadFrom = downloadFrom;
				Intent dIntent = new Intent(context, DownloadService.class);
				dIntent.putExtra("action", 0);
				dIntent.putExtra("appinfo", selectedInfo);
				context.startService(dIntent);
			}
			break;

		case 6:
			AppManager.openApp(context, selectedInfo.packageName);
			break;

		case 5:
			// getAppLocalPath can throw FileNotFoundException; a fixed toast is then shown instead
			// of the install screen.
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(selectedInfo
						.getAppLocalPath())),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			} catch (FileNotFoundException e) {
				ToastUtils.show(context, "\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u4e0b\u8f7d");
				return;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Loads the entry's icon into the overlay and moves it from just above the tapped icon toward
	 * the lower right. On a 1080 by 1920 screen, for example, the target is x 945 (1080 * 7 / 8)
	 * and y 1800 (1920 - 120).
	 */
	private void startFlyAnimation(AppInfo info, View src) {
		int[] downloadButtonLocation = new int[2];
		src.getLocationOnScreen(downloadButtonLocation);

		int h1 = DeviceInfo.getInstance(src.getContext()).getScreenHeight();
		int w1 = DeviceInfo.getInstance(src.getContext()).getScreenWidth() * 7 / 8;

		int h2 = h1 - 120;
		int w2 = w1;
		iconView.setUrl(info.getBigIcon());
		overlayView.setVisibility(View.VISIBLE);
		this.flyTo(overlayView, downloadButtonLocation[0],
				downloadButtonLocation[1] - src.getHeight() - 20, w2, h2);
		LogUtil.log("animation", downloadButtonLocation[0] + "     "
				+ downloadButtonLocation[1]);
		LogUtil.log("animation", w2 + "  p   " + h2);
	}

	long animationDuration;

	public void flyTo(View flyingView, int fromXDelta, int fromYDelta,
			int toXDelta, int toYDelta) {
		// false lets each translation keep its own interpolator, so x moves linearly while y uses
		// BounceInterpolator.
		AnimationSet as = new AnimationSet(false);

		TranslateAnimation ta1 = new TranslateAnimation(fromXDelta, toXDelta,
				0.0f, 0.0f);
		ta1.setInterpolator(new LinearInterpolator());

		TranslateAnimation ta2 = new TranslateAnimation(0.0f, 0.0f, fromYDelta,
				toYDelta);
		ta2.setInterpolator(new BounceInterpolator());

		as.addAnimation(ta2);
		as.addAnimation(ta1);

		// Duration grows with the vertical distance and is capped at 600 ms: going from y 400 to
		// 1800 gives 1500, which is cut to 600, while going from 1500 to 1800 gives 400.
		animationDuration = (toYDelta - fromYDelta) + 100L;
		if (animationDuration > 600) {
			animationDuration = 600;
		}

		as.setDuration(animationDuration);

		as.setAnimationListener(new DownloadAnimationListener2(this));
		flyingView.startAnimation(as);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Requires the list to be a ScrollControlListView, since any other type fails the cast;
		// the header hides while the first row is visible and shows once that row scrolls away.
		if (firstVisibleItem == 0) {
			((ScrollControlListView) view).hideHeader();
		} else {
			((ScrollControlListView) view).showHeader();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The message content is ignored: each queued entry gets the current downloadFrom and is
		// sent with action 0, then the queue is cleared so nothing is sent twice.
		int count = pendingList.size();

		for (int i = 0; i < count; i++) {
			AppInfo info = pendingList.get(i);
			info.downloadFrom = downloadFrom;
			Intent dIntent = new Intent(context, DownloadService.class);
			dIntent.putExtra("action", 0);
			dIntent.putExtra("appinfo", info);
			context.startService(dIntent);
		}

		pendingList.clear();

		return false;
	}
}
