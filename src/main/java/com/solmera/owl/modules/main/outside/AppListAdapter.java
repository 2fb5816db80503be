/*
 * Backs a ranked list of apps in which each row shows its position number, icon, badges, tags and
 * a download-state button. Tapping the row opens the detail screen through AppItemClickListener.
 * Tapping the state button opens the installer, opens the app, or starts a download. A download
 * first marks the row as downloading and flies a copy of the icon toward the lower right.
 * DownloadAnimationListener adds clickedApp to pendingDownloads when the flight starts, and when
 * it ends it posts to handler, whose handleMessage hands each queued app to DownloadService. The
 * adapter also serves as the list's scroll listener to toggle its header.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.util.LogUtil;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.service.DownloadService;
import com.solmera.owl.util.AppManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表适配器
 *
 */
public class AppListAdapter extends BaseAdapter implements Handler.Callback, View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Backing data. Null is allowed and reads as an empty list in getCount, but getItem and
     * getView index it directly.
     */
    private List<AppInfo> apps;
    Context context;
    private AsyncImageView animIcon;
    /**
     * Holder of the row being bound. It is reassigned on every getView call and then handed to
     * setState and setTagInfo.
     */
    private AppViewHolder holder;
    /**
     * Set to true in the constructor, so row titles are prefixed with their 1-based position.
     */
    private boolean showRank ;//是否显示数字
    /**
     * Duration in ms of the last fly animation, computed in playFlyAnimation.
     */
    long animDuration;
    /**
     * Apps whose fly animation has started but which have not yet been sent to DownloadService.
     * DownloadAnimationListener fills it and handleMessage empties it.
     */
    List<AppInfo> pendingDownloads;
    /**
     * Built with this adapter as its callback, so every message it receives runs handleMessage on
     * the looper of the thread that created the adapter.
     */
    Handler handler;
    /**数据来源*/
    int downloadSource = 4;
    /** 排名图标*/
    int[] rankIcons = {R.drawable.no1, R.drawable.no2, R.drawable.no3};
    /**应用列表下载动画*/
    View animView;
    /**
     * Passed to each row icon through setPaused when the row is bound.
     */
    boolean paused;
    /**
     * App whose state button was tapped last. DownloadAnimationListener reads it when the
     * animation starts, so it must be set before playFlyAnimation runs.
     */
    AppInfo clickedApp;

    public AppListAdapter(Context context, List<AppInfo> apps,
                          View animView) {
        this.context = context;
        this.apps = apps;
        this.animView = animView;
        this.pendingDownloads = new ArrayList<>();
        // animIcon is looked up only when an animation view exists and stays null otherwise;
        // startFlyAnimation is only reached when animView is non-null.
        if (animView != null) {
            this.animIcon = (AsyncImageView) animView.findViewById(R.id.image_src);
        }
        this.showRank  = true;
        this.handler = new Handler(this);
    }
    /**
     * 设置数据来源
     * @param downloadSource
     */
    public void setDownloadSource(int downloadSource){
        this.downloadSource = downloadSource;
    }

    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    public Object getItem(int i) {
        return apps.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // Views are inflated once, and their child lookups are cached in an AppViewHolder stored
        // as the view's tag. Recycled views reuse that holder, so every field below must be set
        // for every row, or a previous row's data shows through.
        if (view == null) {
                holder = new AppViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.rangesearch_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.tex_title);
            holder.titleText = (TextView) view.findViewById(R.id.tex_app_category);
            holder.iconView = (AsyncImageView) view.findViewById(R.id.image_src);
            holder.topDivider = view.findViewById(R.id.layout_icon);
            holder.badgeImage = (ImageView) view.findViewById(R.id.img_right);
            holder.sizeText = (TextView) view.findViewById(R.id.tex_right);
            holder.extraLayout = (LinearLayout) view.findViewById(R.id.gametag_ll);
            holder.downloadCountText = (TextView) view.findViewById(R.id.tag01_tv);
            holder.scoreText = (TextView) view.findViewById(R.id.tag02_tv);
            holder.rankText = (TextView) view.findViewById(R.id.tag03_tv);
            holder.tagText = (TextView) view.findViewById(R.id.tag04_tv);
            holder.firstImage = (ImageView) view.findViewById(R.id.tag01_iv);
                holder.secondImage = (ImageView) view.findViewById(R.id.tag02_iv);
            holder.thirdImage = (ImageView) view.findViewById(R.id.tag03_iv);
            holder.fourthImage = (ImageView) view.findViewById(R.id.tag04_iv);
                holder.firstLayout = (LinearLayout) view.findViewById(R.id.tag01_ll);
            holder.secondLayout = (LinearLayout) view.findViewById(R.id.tag02_ll);
            holder.thirdLayout = (LinearLayout) view.findViewById(R.id.tag03_ll);
            holder.fourthLayout = (LinearLayout) view.findViewById(R.id.tag04_ll);
            holder.timeText = (TextView) view.findViewById(R.id.play_count_tv);
            holder.bottomDivider = view.findViewById(R.id.layout_start);
                holder.categoryText = (TextView) view.findViewById(R.id.tex_size);
            holder.summaryText = (TextView) view.findViewById(R.id.tex_dnum);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
            holder.arrowImage = (ImageView) view.findViewById(R.id.gametype_iv);
            view.findViewById(R.id.image_background).setBackgroundResource(R.drawable.shared_gray_radius_selector);
            view.setTag(holder);
        } else {
            holder = (AppViewHolder) view.getTag();
        }

        AppInfo info = apps.get(i);
        // With showRank on, position 0 with label X shows as 1.X.
        holder.nameText.setText(showRank ? (i + 1) + "." + info.appLabel : info.appLabel);
        holder.categoryText.setText(info.size == null ? "未知" : info.size);
        holder.summaryText.setText(info.getDNum());
        holder.titleText.setText(info.getCategoryStr());
        holder.iconView.setPaused(paused);
        holder.iconView.setUrl(info.getBigIcon());
        // The state button gets the adapter as its click listener and carries its AppInfo as tag,
        // which onClick reads back.
        holder.bottomDivider.setOnClickListener(this);
        holder.bottomDivider.setTag(info);

        holder.ratingBar.setRating(info.appScore);
        // Only one badge is shown, chosen in this order: official tag, then friends playing, then
        // xyTag. With none of them the image is cleared, so a recycled row loses its old badge.
        if(info.xyOfficialTag == 1){
            holder.arrowImage.setImageResource(R.drawable.xy_server);
        }else if(info.friendsPlay == 1){
            holder.arrowImage.setImageResource(R.drawable.hot);
        }else if(info.xyTag == 1){
            holder.arrowImage.setImageResource(R.drawable.authentication);
        }else{
            holder.arrowImage.setImageBitmap(null);
        }
        // 图标大小及好友在玩人数
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.topDivider.getLayoutParams();
        // Rows with no badge get a 50dp icon and the category line. Any badge enlarges the icon to
        // 60dp and replaces the category line with the friends-playing count; for example,
        // playFriends 3 shows 3 beside the text 个好友在玩.
        if (info.xyOfficialTag == 0 && info.friendsPlay == 0 && info.xyTag == 0) {
            params.width = (int) DensityUtils.dpToPx(50, context);
            params.height = (int) DensityUtils.dpToPx(50, context);
            holder.timeText.setVisibility(View.GONE);
            holder.titleText.setText(info.getCategoryStr());
        } else {
            params.width = (int) DensityUtils.dpToPx(60, context);
            params.height = (int) DensityUtils.dpToPx(60, context);
            // play_count_tv
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(info.playFriends + "");
            holder.titleText.setText("个好友在玩");
        }
        // 四个标签信息
        if (info.xyOfficialTag == 0 && info.friendsPlay == 0 && info.xyTag == 0
                || info.xyFlag == 0 && info.xyOfficial == 0 && info.advNoneFlag == 0 && info.isFree == 0) {
            holder.extraLayout.setVisibility(View.GONE);
        }else {
            setTagInfo(info, holder);
        }
        //状态
        setState(info, holder);
        // A new listener is made on every bind, so a recycled view opens the detail of the app it
        // now shows.
        view.setOnClickListener(new AppItemClickListener(this, info));
        return view;
    }

    /**设置应用状态*/
    private void setState(AppInfo appInfo, AppViewHolder holder) {

        // The color is reset first because only the downloading and download cases set their own;
        // install, open, update and start keep this default. The codes returned by getState map as
        // follows: 2 downloading, 0 and 7 download, 5 install, 6 open, 4 update, 1 start.
        holder.sizeText.setTextColor(context.getResources().getColor(R.color.download_default));
        switch (appInfo.getState(context)) {
            case 2:
                holder.sizeText.setTextColor(context.getResources().getColor(R.color.downloading));
                holder.badgeImage.setImageResource(R.drawable.new_more_downloading_icon);
                holder.sizeText.setText(R.string.downloading);
                break;
            case 0:
            case 7:
                // 下载
                holder.badgeImage.setImageResource(R.drawable.new_more_download888_icon);
                holder.sizeText.setText(R.string.download);
                holder.sizeText.setTextColor(context.getResources().getColor(R.color.download));
                break;
            case 5:
                // 安装
                holder.badgeImage.setImageResource(R.drawable.new_more_open);
                holder.sizeText.setText(R.string.install);
                break;
            case 6:
                // 打开
                holder.badgeImage.setImageResource(R.drawable.new_more_start);
                holder.sizeText.setText(R.string.open);
                break;
            case 4:
                // 更新
                holder.badgeImage.setImageResource(R.drawable.new_more_replace);
                holder.sizeText.setText(R.string.update);
                break;
            case 1:
                //开始
                holder.badgeImage.setImageResource(R.drawable.rankingtheme_continue_up);
                holder.sizeText.setText(R.string.start);
                break;
            // Any other code leaves the recycled row's previous icon and text in place and shows a
            // debug toast with the stored state field.
            default:
                ToastUtils.showDebug(context, "遇到不处理的状态：" + appInfo.state);
        }
    }

    /**点击下载按钮*/
    public void onClick(View v) {
        // v is the state button bound in getView, so its tag is the row's AppInfo. Keeping it in
        // clickedApp lets the animation listener queue it later.
        clickedApp = (AppInfo) v.getTag();
        switch (clickedApp.getState(v.getContext())) {
            case 0:
            case 1:
            case 4:
            case 7:
                // 开始下载
                ImageView badgeImage = (ImageView) v.findViewById(R.id.img_right);
                TextView sizeText = (TextView) v.findViewById(R.id.tex_right);
                clickedApp.state = 2;
                sizeText.setTextColor(context.getResources().getColor(R.color.downloading));
                badgeImage.setImageResource(R.drawable.new_more_downloading_icon);
                sizeText.setText(R.string.downloading);
                if (animView != null) {
                    // The flight starts from the row's icon, which is found through the button's
                    // parent.
                    startFlyAnimation(clickedApp, ((View) v.getParent()).findViewById(R.id.image_src));
                }
                break;
            case 5:
                // 安装
                try {
                    // Opens the system package installer on the downloaded file.
                    // FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity context. A
                    // FileNotFoundException from getAppLocalPath becomes a toast asking for a new
                    // download.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(clickedApp.getAppLocalPath())), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                } catch (FileNotFoundException e) {
                    ToastUtils.show(context, "文件不存在，请尝试重新下载");
                }
                break;
            case 6:
                AppManager.openApp(context, clickedApp.packageName);
                break;
            default:
                ToastUtils.showDebug(context, "遇到不处理的状态：" + clickedApp.state);
                break;
        }
    }

    /**
     * 开启下载动画
     * @param appInfo 应用实体
     * @param imageView 应用图标对象
     */
    private void startFlyAnimation(AppInfo appInfo, View imageView) {
        // The flight ends at 7/8 of the screen width and 120 px above the bottom; on a 1080 x 1920
        // screen that is (945, 1800). It starts at the icon's screen x and one icon height plus 20
        // px above the icon's top. For example, an icon at y 600 with height 150 starts at y 430.
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        int screenHeight = DeviceInfo.getInstance(imageView.getContext()).getScreenHeight();
        int screenWidth = DeviceInfo.getInstance(imageView.getContext()).getScreenWidth();
        int p = screenWidth * 7 / 8;
        int p1 = screenHeight - 120;
        //图标
        animIcon.setUrl(appInfo.getBigIcon());
        animView.setVisibility(View.VISIBLE);
        playFlyAnimation(animView, location[0], location[1] - imageView.getHeight() - 20, p, p1);
        LogUtil.d("animation", location[0] + "     " + location[1]);
        LogUtil.d("animation", p + "  p   " + p1);
    }

    /**
     * 播放下载动画
     * @param view 动画View
     * @param startX 开始位置X
     * @param startY 开始位置Y
     * @param endX 结束位置X
     * @param endY 结束位置Y
     */
    public void playFlyAnimation(final View view, int startX, int startY, int endX, int endY) {

        // AnimationSet(false) lets each part keep its own interpolator, so x moves linearly while
        // y uses the bounce interpolator. Both translations are absolute pixel offsets from the
        // view's laid-out position.
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0f, 0f);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimationY = new TranslateAnimation(0f, 0f, startY, endY);
        translateAnimationY.setInterpolator(new BounceInterpolator());
        animationSet.addAnimation(translateAnimationY);
        animationSet.addAnimation(translateAnimationX);
        // The duration grows with the vertical distance and is capped at 600 ms. From y 1700 to
        // 1800 it is 200 ms; from 430 to 1800 it would be 1470 and becomes 600.
        animDuration = (endY - startY + 100);
        if (animDuration > 600L) {
            animDuration = 600L;
        }
        animationSet.setDuration(animDuration);
        // The listener queues clickedApp when the flight starts and triggers the download when it
        // ends.
        animationSet.setAnimationListener(new DownloadAnimationListener(this));
        view.startAnimation(animationSet);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The header is hidden while the first item is at the top and shown once the list scrolls
        // past it. The list must be a ScrollControlListView, or the cast throws.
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
    public boolean handleMessage(Message message) {
        // The message content is ignored. Every app in pendingDownloads gets the current
        // downloadSource and is sent to DownloadService with action 0. The queue is then cleared
        // so no app is sent twice. Returning false passes the message on to the Handler's own
        // handleMessage.
        int size = pendingDownloads.size();
        for (int i = 0; i < size; i++) {
            AppInfo app = pendingDownloads.get(i);
            app.downloadFrom = downloadSource;
            Intent intent = new Intent(context,
                    DownloadService.class);
            intent.putExtra("action", 0);
            intent.putExtra("appinfo", app);
            context.startService(intent);
        }
        pendingDownloads.clear();
        return false;
    }

    /**
     * 设置游戏右侧四个标签的封装
     * @param appInfo 应用实体
     * @param holder holder
     */
    private void setTagInfo(AppInfo appInfo, AppViewHolder holder) {
        // Each of the four flags shows its own slot with icon and label when it equals 1 and hides
        // the slot otherwise. The slots, in order, are official certification, XY server, no ads
        // and no payment.
        holder.extraLayout.setVisibility(View.VISIBLE);
        if (appInfo.xyFlag == 1) {
            holder.firstLayout.setVisibility(View.VISIBLE);
            holder.firstImage.setImageResource(R.drawable.icon_office_rezheng);
            holder.downloadCountText.setText("官方认证");
        }else{
            holder.firstLayout.setVisibility(View.GONE);
        }
        if (appInfo.xyOfficial == 1) {
            holder.secondLayout.setVisibility(View.VISIBLE);
            holder.secondImage.setImageResource(R.drawable.icon_xy);
            holder.scoreText.setText("XY服");
        }else{
            holder.secondLayout.setVisibility(View.GONE);
        }
        if (appInfo.advNoneFlag == 1) {
            holder.thirdLayout.setVisibility(View.VISIBLE);
            holder.thirdImage.setImageResource(R.drawable.icon_safety);
            holder.rankText.setText("无广告");
        }else{
            holder.thirdLayout.setVisibility(View.GONE);
        }
        if (appInfo.isFree == 1) {
            holder.fourthLayout.setVisibility(View.VISIBLE);
            holder.fourthImage.setImageResource(R.drawable.icon_safety);
            holder.tagText.setText("无付费");
        }else{
            holder.fourthLayout.setVisibility(View.GONE);
        }
    }
}
