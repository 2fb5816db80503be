/*
 * Shows one in-progress download as a list row and drives it through DownloadService. getView
 * inflates download_item once, caches its children in a DownloadItemHolder kept as the view tag,
 * then writes title, size text, progress bar and a right button whose image and text follow
 * appInfo.state. The start button reads the state from appInfo.getState(context) and either sends
 * the service an action or opens the downloaded file for install. The new state is set on the
 * AppInfo right away, and later progress arrives through DownloadStateReceiver, which copies
 * values into this AppInfo. Redownload and delete either send action 3 or play a slide-out
 * animation handled by DeleteAnimationListener.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.framework.util.FileUtil;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.service.DownloadService;

import java.io.File;
import java.io.FileNotFoundException;

public class DownloadingItem implements View.OnClickListener, ChatItem, Selectable {
    private AppInfo appInfo;
    private boolean selected = false;
    /**
     * Reassigned on each getView call; onClick for redownload changes the button through these
     * views.
     */
    DownloadItemHolder holder;

    public DownloadingItem(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        // A recycled view's tag must be a DownloadItemHolder, so only views of view type 2 may be
        // passed back here.
        if (convertView == null) {
            holder = new DownloadItemHolder();
            convertView = inflater.inflate(R.layout.download_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tex_title);
            holder.stateText = (TextView) convertView.findViewById(R.id.tex_state);
            holder.icon = (AsyncImageView) convertView.findViewById(R.id.image_src);
            holder.bottomLayout = convertView.findViewById(R.id.layout_bottom);
            holder.iconLayout = convertView.findViewById(R.id.layout_icon);
            holder.detailLayout = convertView.findViewById(R.id.layout_detail);
            holder.deleteLayout = convertView.findViewById(R.id.layout_delete);
            holder.redownloadLayout = convertView.findViewById(R.id.layout_redownload);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.img_right);
            holder.rightText = (TextView) convertView.findViewById(R.id.tex_right);
            holder.startLayout = convertView.findViewById(R.id.layout_start);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            // A maximum of 100 makes appInfo.progress a percentage from 0 to 100.
            holder.progressBar.setMax(100);

            convertView.findViewById(R.id.image_background).setBackgroundResource(
                    com.solmera.owl.R.drawable.shared_gray_radius_selector);
            convertView.setTag(holder);
        } else {
            // 获取当前Item
            holder = (DownloadItemHolder) convertView.getTag();
        }

        // 对Item设值
        holder.titleText.setText(appInfo.appLabel);
        // Builds "current/total", where total is the formatted patch size when uptype is 1 and the
        // size string otherwise; in state 2 the speed follows after four spaces. With current
        // "1.2M", size "10M" and speed "300K/s" the text becomes "1.2M/10M    300K/s".
        String stateInfo = appInfo.getCuttrentLength() + "/"
                + (appInfo.uptype == 1 ? FileUtil.formatSize(appInfo.patchSize) : appInfo.size);
        if (appInfo.state == 2) {
            stateInfo += "    " + appInfo.speed;
        }
        holder.stateText.setText(stateInfo);
        holder.icon.setUrl(appInfo.getBigIcon());
        holder.detailLayout.setOnClickListener(this);
        holder.deleteLayout.setOnClickListener(this);
        // The whole row view is stored on the delete button so its click can animate the full row,
        // not just the button.
        holder.deleteLayout.setTag(convertView);
        holder.iconLayout.setOnClickListener(this);
        holder.redownloadLayout.setOnClickListener(this);
        holder.startLayout.setOnClickListener(this);
        // Listeners and progress are set on every bind because a recycled view may carry another
        // item's values.
        holder.progressBar.setProgress(appInfo.progress);

        // 设置底部是否显示
        if (selected) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }

        // 设置进行中按钮，保证Item加载时也能看到按钮
        switch (appInfo.state) {
        case 1:
            holder.rightImage.setImageResource(com.solmera.owl.R.drawable.rankingtheme_continue_up);
            holder.rightText.setText(com.solmera.owl.R.string.start);
            holder.rightText.setTextColor(context.getResources().getColor(com.solmera.owl.R.color.download));
            break;
        case 2:
            holder.rightImage.setImageResource(com.solmera.owl.R.drawable.new_more_stop);
            holder.rightText.setText(com.solmera.owl.R.string.pause);
            holder.rightText.setTextColor(context.getResources().getColor(com.solmera.owl.R.color.download));
            break;
        case 5:
            holder.rightText.setTextColor(context.getResources().getColor(com.solmera.owl.R.color.download_default));
            holder.rightImage.setImageResource(com.solmera.owl.R.drawable.new_more_open);
            holder.rightText.setText(com.solmera.owl.R.string.install);
            break;
        }

        convertView.postInvalidate();
        return convertView;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
        case R.id.layout_icon: {
            Intent intent = new Intent(v.getContext(), GameDetailAc.class);
            intent.putExtra("packageName", appInfo.packageName);
            v.getContext().startActivity(intent);
            break;
        }
        case R.id.layout_start: {
            // These lookups search inside the clicked start layout, so img_right and tex_right
            // must be its children.
            ImageView right = (ImageView) v.findViewById(R.id.img_right);
            TextView rightText = (TextView) v.findViewById(R.id.tex_right);
            // The state comes from appInfo.getState(context) rather than the field, and the field
            // is then set by hand so the button and the next draw match without waiting for a
            // broadcast.
            switch (appInfo.getState(context)) {
            // States 0 and 1 send action 0, then show the pause look and set state 2, the state
            // for which getView appends the speed.
            case 0:
            case 1: {
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("action", 0);
                intent.putExtra("appinfo", appInfo);
                context.startService(intent);
                right.setImageResource(R.drawable.new_more_stop);
                rightText.setText(R.string.pause);
                rightText.setTextColor(context.getResources().getColor(R.color.download));
                appInfo.state = 2;
                break;
            }
            // State 2 sends action 1 and switches back to the start look with state 1.
            case 2: {
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("action", 1);
                intent.putExtra("appinfo", appInfo);
                context.startService(intent);
                right.setImageResource(R.drawable.rankingtheme_continue_up);
                rightText.setText(R.string.start);
                rightText.setTextColor(context.getResources().getColor(R.color.download));
                appInfo.state = 1;
                break;
            }
            // State 5 hands the local file to the package installer; a missing file does nothing,
            // while a FileNotFoundException from getAppLocalPath shows a toast asking to download
            // again.
            case 5: {
                // 直接打开文件
                try {
                    File file = new File(appInfo.getAppLocalPath());
                    if (file.exists()) {
                        Intent intent2 = new Intent();
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setAction(Intent.ACTION_VIEW);
                        intent2.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");
                        context.startActivity(intent2);
                    }
                } catch (FileNotFoundException e) {
                    ToastUtils.show(context, "文件不存在，请尝试重新下载");
                }
                break;
            }
            default:
                ToastUtils.showDebug(context, "DownLoadItem 遇到不处理的状态：" + appInfo.state);
            }
            break;
        }
        case R.id.layout_detail: {
            Intent intent = new Intent(context, GameDetailAc.class);
            intent.putExtra("packageName", appInfo.packageName);
            intent.putExtra("appinfo", appInfo);
            context.startActivity(intent);
            break;
        }
        // Sends action 3 with this AppInfo and resets the button to its start look; appInfo.state
        // is not changed here.
        case R.id.layout_redownload: {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("action", 3);
            intent.putExtra("appinfo", appInfo);
            context.startService(intent);
            holder.rightImage.setImageResource(R.drawable.rankingtheme_continue_up);
            holder.rightText.setText(R.string.start);
            holder.rightText.setTextColor(context.getResources().getColor(R.color.download));
            break;
        }
        // The tag set in getView gives the whole row to animate; DeleteAnimationListener receives
        // this item and the context to finish the delete.
        case R.id.layout_delete: {
            Animation delete = AnimationUtils.loadAnimation(v.getContext(), com.solmera.owl.R.anim.push_left_out);
            View toDelete = (View) v.getTag();
            toDelete.startAnimation(delete);
            delete.setAnimationListener(new DeleteAnimationListener(this, context));
            break;
        }
        }
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public void toggleExpanded() {
        selected = !selected;
    }

    @Override
    public void collapse() {
        this.selected = false;
    }
}
