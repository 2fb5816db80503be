/*
 * Supplies one row of the owned-games list for an app that has an update, built from an AppInfo.
 * getView inflates or reuses the row, fills title, size, version and icon, and picks the
 * right-hand icon and label from the app state and update type. The row listens to its own clicks:
 * onClick opens the detail screen, starts a restart in OwnerGameActivity, plays a slide-out
 * animation before re-download, or uninstalls. toggleExpanded and collapse change only the
 * expanded flag, and getView reads it on the next bind to show or hide the bottom action bar.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.util.FileUtil;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.modules.main.more.ownerGame.OwnerGameActivity;
import com.solmera.owl.util.AppManager;

/**
 * One instance stands for one app; several list rows may recycle the same convertView across
 * items.
 */
public class UpdateItem implements com.solmera.framework.widget.adapter.ChatItem ,Selectable,View.OnClickListener{
	/**
	 * Overwritten on every getView call, so it holds only the views of the row bound most
	 * recently.
	 */
	ViewHolder holder;
	private AppInfo appInfo;
	/**
	 * Starts false; getView turns it into the visibility of the bottom bar.
	 */
	private boolean expanded;

	public UpdateItem(AppInfo apkInfo) {
		super();
		appInfo = apkInfo;
	}

	@Override
	public View getView(Context context, LayoutInflater inflater,
					View convertView) {
		// A new row gets its child views looked up once and stored as the view tag; a recycled row
		// gets them back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.update_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tex_title);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tex_size);
			holder.newSizeView = (TextView) convertView.findViewById(R.id.tex_new_size);
			holder.iconView=(AsyncImageView) convertView.findViewById(R.id.image_src);
			holder.iconLayout = convertView.findViewById(R.id.layout_icon);
			holder.detailLayout = convertView.findViewById(R.id.layout_detail);
			holder.deleteLayout = convertView.findViewById(R.id.layout_delete);
			holder.redownloadLayout =convertView.findViewById(R.id.layout_redownload);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.img_right);
			holder.rightText = (TextView) convertView.findViewById(R.id.tex_right);
			holder.startLayout =convertView.findViewById(R.id.layout_start);
			holder.flashLine = convertView.findViewById(R.id.img_flash_line);
			holder.bottomLayout = convertView.findViewById(R.id.layout_bottom);
			holder.versionView = (TextView) convertView.findViewById(R.id.tex_version_name);
			convertView.findViewById(R.id.image_background).
					setBackgroundResource(R.drawable.shared_gray_radius_selector);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(appInfo.appLabel);
		// When size is null, the label shows a fixed placeholder text instead of the size value.
		holder.sizeView.setText("大小："+(appInfo.size != null?appInfo.size:"未知"));
		// Update type 1 shows a second size line with the patch size and the flash line. Any other
		// type hides both, so a recycled row doesn't keep them.
		if(appInfo.uptype==1) {
			holder.newSizeView.setVisibility(View.VISIBLE);
			holder.flashLine.setVisibility(View.VISIBLE);
			holder.newSizeView.setText("大小："+ FileUtil.formatSize(appInfo.patchSize));
		}else{
			holder.newSizeView.setVisibility(View.GONE);
			holder.flashLine.setVisibility(View.GONE);
		}
		// The re-download button carries the whole row view, so onClick can animate the row and
		// not just the button.
		holder.redownloadLayout.setTag(convertView);
		holder.iconView.setUrl(appInfo.getBigIcon());
		holder.versionView.setText("版本："+appInfo.versionName);
		holder.detailLayout.setOnClickListener(this);
		holder.deleteLayout.setOnClickListener(this);
		holder.iconLayout.setOnClickListener(this);
		holder.redownloadLayout.setOnClickListener(this);
		holder.startLayout.setOnClickListener(this);
		// Both branches set visibility, because a recycled row may come from an item that was in
		// the other state.
		if (expanded) {
			holder.bottomLayout.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLayout.setVisibility(View.GONE);
		}
		// State 6 shows the open action. Any other state shows the flash-update action for update
		// type 1 and the plain update action otherwise.
		switch (appInfo.state) {
			case 6:
				holder.rightIcon.setImageResource(R.drawable.new_more_start);
				holder.rightText.setText(R.string.open);
				break;
			default:
				if(appInfo.uptype==1){
					holder.rightIcon.setImageResource(R.drawable.flashing__03);
					holder.rightText.setText(R.string.update_flashing);
				}else {
					holder.rightIcon.setImageResource(R.drawable.new_more_replace);
					holder.rightText.setText(R.string.update);
				}
				break;
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Each target view was given this listener in getView, so the view id tells which action
		// was tapped.
		switch (v.getId()) {
		case R.id.layout_icon:
			Intent intent=new Intent(v.getContext(), GameDetailAc.class);
			intent.putExtra("packageName", appInfo.packageName);
			v.getContext().startActivity(intent);
			break;
		// The view's context must be an OwnerGameActivity, or this cast throws.
		case R.id.layout_start:
			((OwnerGameActivity) v.getContext()).restartDownload(this);
			break;
		case R.id.layout_detail:
			// Unlike the icon tap, the detail tap also passes the whole AppInfo along with the
			// package name.
			Intent intetailnt=new Intent(v.getContext(), GameDetailAc.class);
			intetailnt.putExtra("packageName", appInfo.packageName);
			intetailnt.putExtra("appinfo",appInfo);
			v.getContext().startActivity(intetailnt);
			break;
		case R.id.layout_redownload:
			Context context = v.getContext();
			// The animation runs on the row view taken from the button's tag. The listener is
			// attached right after the start call, on the same thread, before any frame is drawn.
			Animation animation = AnimationUtils.loadAnimation(
					context, R.anim.push_left_out);
			((View) v.getTag()).startAnimation(animation);
			animation.setAnimationListener(
					new RedownloadAnimationListener(this, context));
			break;
		case R.id.layout_delete:
			AppManager.uninstallApp(v.getContext(), appInfo.packageName);
			break;
		}
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	@Override
	public int getViewType() {
		// Every UpdateItem returns the same constant, so rows of this kind share one view type.
		return 4;
	}

	@Override
	public void toggleExpanded() {
		// The view isn't redrawn here; the change shows only once the adapter rebinds the row.
		expanded=!expanded;
	}

	@Override
	public void collapse() {
		expanded = false;
	}
}
