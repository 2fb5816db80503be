/*
 * Shows one installed game as a list row and reacts to taps on its buttons. getView inflates
 * install_item once, keeps its children in an InstalledItemHolder stored as the view tag, and
 * rebinds text, icon and click listeners on every call. The selected flag, flipped by
 * ItemClickListener through Selectable, decides whether the bottom button panel is shown. onClick
 * opens the detail screen, launches or uninstalls the app, or resets the AppInfo and asks
 * OwnerGameActivity to download it again.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.modules.main.more.ownerGame.OwnerGameActivity;
import com.solmera.owl.util.AppManager;

public class DownloadedItem implements View.OnClickListener, ChatItem, Selectable {
    private AppInfo appInfo;
    private boolean selected;
    /**
     * Reassigned on every getView call, so it holds the views of the row this item was bound to
     * most recently.
     */
    InstalledItemHolder holder;

    public DownloadedItem(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        // A recycled view is assumed to have been built by this class, because its tag is cast to
        // InstalledItemHolder; the adapter must only hand back views of view type 3 here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.install_item, null);
            holder = new InstalledItemHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tex_title);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tex_size);
            holder.icon = (AsyncImageView) convertView.findViewById(R.id.image_src);
            holder.iconLayout = convertView.findViewById(R.id.layout_icon);
            holder.detailLayout = convertView.findViewById(R.id.layout_detail);
            holder.deleteLayout = convertView.findViewById(R.id.layout_delete);
            holder.redownloadLayout = convertView.findViewById(R.id.layout_redownload);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.img_right);
            holder.rightText = (TextView) convertView.findViewById(R.id.tex_right);
            holder.startLayout = convertView.findViewById(R.id.layout_start);
            holder.bottomLayout = convertView.findViewById(R.id.layout_bottom);
            holder.versionText = (TextView) convertView.findViewById(R.id.tex_version_name);

            convertView.findViewById(R.id.image_background).setBackgroundResource(
                    R.drawable.shared_gray_radius_selector);
            convertView.setTag(holder);
        } else {
            holder = (InstalledItemHolder) convertView.getTag();
        }
        holder.titleText.setText(appInfo.appLabel);
        // A null size falls back to a fixed placeholder text instead of showing the word null.
        holder.sizeText.setText("大小：" + (appInfo.size == null ? "未知" : appInfo.size));
        holder.icon.setUrl(appInfo.getBigIcon());
        holder.versionText.setText("版本：" + appInfo.localVersionName);
        // Listeners are set on every bind, not only at inflation, because a recycled view may have
        // been bound to another DownloadedItem, and clicks must reach this item's AppInfo.
        holder.detailLayout.setOnClickListener(this);
        holder.deleteLayout.setOnClickListener(this);
        holder.iconLayout.setOnClickListener(this);
        holder.redownloadLayout.setOnClickListener(this);
        holder.startLayout.setOnClickListener(this);
        // Expanded rows show the bottom panel holding the detail, delete, redownload and start
        // buttons.
        if (selected) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }
        // 设置进行中按钮，保证Item加载时也能看到按钮
        int state = appInfo.state;
        // Every downloaded row gets the same open image and text, whatever its state.
        holder.rightImage.setImageResource(R.drawable.new_more_start);
        holder.rightText.setText(R.string.open);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The icon opens the detail screen with just the package name, while the detail button
        // below also passes the whole AppInfo.
        case R.id.layout_icon: {
            Intent intent = new Intent(v.getContext(), GameDetailAc.class);
            intent.putExtra("packageName", appInfo.packageName);
            v.getContext().startActivity(intent);
        }
            break;
        case R.id.layout_start: {
            AppManager.openApp(v.getContext(), appInfo.packageName);
            break;
        }
        case R.id.layout_detail: {
            Intent intent = new Intent(v.getContext(), GameDetailAc.class);
            intent.putExtra("packageName", appInfo.packageName);
            intent.putExtra("appinfo", appInfo);
            v.getContext().startActivity(intent);
            break;
        }
        // Progress fields are cleared and state is set to 2 before the activity restarts the
        // download, so the row starts from an empty count; the cast requires this view's context
        // to be an OwnerGameActivity.
        case R.id.layout_redownload: {
            appInfo.range = 0;
            appInfo.currentLength = "";
            appInfo.speed = "";
            appInfo.state = 2;
            ((OwnerGameActivity) v.getContext()).restartDownload(this);
            break;
        }
        // The row is not removed here; DownloadStateReceiver removes it when a broadcast for this
        // package arrives with state 0.
        case R.id.layout_delete: {
            // 卸载当前的apk
            AppManager.uninstallApp(v.getContext(), appInfo.packageName);
            break;
        }
        }
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    @Override
    public int getViewType() {
        // Kept distinct from the header (0), downloading (2) and owner header (5) types, because
        // getView casts a recycled view's tag to InstalledItemHolder.
        return 3;
    }

    @Override
    public void toggleExpanded() {
        this.selected = !this.selected;
    }

    @Override
    public void collapse() {
        this.selected = false;
    }
}
