/*
 * Binds a list of RankThemeGameInfo to theme rows, each with an icon, a banner image, texts and a
 * bottom action bar whose icon and label follow the AppInfo state. The adapter is also the click
 * listener for every action bar. getView stores the row's AppInfo as the bar's tag; onClick reads
 * it back and rechecks the state. It then starts DownloadService, launches the package installer
 * on the local file or opens the installed app. updateItems swaps the list and refreshes.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.RankThemeGameInfo;
import com.solmera.owl.service.DownloadService;
import com.solmera.owl.util.AppManager;
import com.solmera.sdk.utils.DeviceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class RankThemeAdapter extends BaseAdapter implements View.OnClickListener
{
    private List<RankThemeGameInfo> items;
    private LayoutInflater inflater;
    private Context context;
    private boolean autoDownload = true;
    /**
     * Copied into the clicked AppInfo before it is sent to DownloadService.
     */
    private int downloadFrom = 4;

    /**
     * Overwritten on every action-bar click; holds the app of the last click.
     */
    AppInfo selectedApp;

    public RankThemeAdapter(Context context, List<RankThemeGameInfo> items)
    {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public void updateItems(List<RankThemeGameInfo> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself as an Integer, not the RankThemeGameInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        RankThemeViewHolder holder = null;
        RankThemeGameInfo item = items.get(position);
        AppInfo appInfo = item.appInfo;
        if (null == convertView) {
            holder = new RankThemeViewHolder();
            convertView = inflater.inflate(R.layout.ranking_theme_item, null);

            holder.iconImage = (AsyncImageView)convertView.findViewById(R.id.image_src);
            holder.contentImage = (AsyncImageView)convertView.findViewById(R.id.image_content_iv);
            holder.titleText = (TextView)convertView.findViewById(R.id.theme_title_tv);
            holder.descText = (TextView)convertView.findViewById(R.id.theme_tv);

            holder.titleLabel = (TextView)convertView.findViewById(R.id.text_title);
            holder.sizeText = (TextView)convertView.findViewById(R.id.text_size);
            holder.actionText = (TextView)convertView.findViewById(R.id.tex_right);
            holder.actionIcon = (ImageView)convertView.findViewById(R.id.img_right);
            holder.bottomLayout = (View)convertView.findViewById(R.id.report_bottom_rl);

            convertView.setTag(holder);
        } else {
            holder = (RankThemeViewHolder)convertView.getTag();
        }

        // Resets the colour first, because a recycled row may still carry the colour of another
        // state; only the download and downloading branches set their own.
        holder.actionText.setTextColor(context.getResources().getColorStateList(
                R.drawable.report_download_default_textcolor));
        int appState = appInfo.getState(context);
        switch (appState) {
            case 0:
            case 7:
                holder.actionIcon.setImageResource(R.drawable.report_apk_download);
                holder.actionText.setText(R.string.download);
                holder.actionText
                        .setTextColor(context
                                .getResources()
                                .getColorStateList(
                                        R.drawable.report_download_textcolor));
                break;
            case 1:
                holder.actionIcon.setImageResource(R.drawable.report_apk_continue);
                holder.actionText.setText(R.string.start);
                break;
            case 2:
                holder.actionText.setTextColor(context.getResources()
                        .getColorStateList(R.drawable.report_downloading_textcolor));
                holder.actionIcon.setImageResource(R.drawable.report_apk_downloading);
                holder.actionText.setText(R.string.downloading);
                break;
            case 4:
                holder.actionIcon.setImageResource(R.drawable.report_apk_update);
                holder.actionText.setText(R.string.update);
                break;
            case 5:
                holder.actionIcon.setImageResource(R.drawable.report_apk_install);
                holder.actionText.setText(R.string.install);
                break;
            case 6:
                holder.actionIcon.setImageResource(R.drawable.report_apk_start);
                holder.actionText.setText(R.string.open);
                break;
            // Any other state, such as 3, leaves the icon and label as the recycled row last
            // showed them.
            default:
                break;
        }
        
        holder.bottomLayout.setOnClickListener(this);
        // The tag is how onClick finds which app a bar belongs to, since one listener serves every
        // row.
        holder.bottomLayout.setTag(appInfo);
        holder.iconImage.setUrl(item.getSmallIcon());
        

        ViewGroup.LayoutParams params=holder.contentImage.getLayoutParams();
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        // The banner keeps a 480:288 ratio across the screen width minus 10dp on each side. With a
        // width of 1080 and 30 pixels per 10dp, the height is (1080−60)×288/480 = 612.
        params.height=(int)((DeviceInfo.getScreenWidth(context)-2.0f*DensityUtils.dpToPx(10f, context))*288.0f/480f);
        holder.contentImage.setUrl(item.getImageContent());
        holder.descText.setText(item.desc);
        holder.titleLabel.setText(appInfo.appLabel);
        holder.titleText.setText(appInfo.appLabel);
        
        holder.sizeText.setText(appInfo.size);
        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        selectedApp = (AppInfo)v.getTag();
        // Rechecked at click time, because the state may have changed since the row was bound.
        int appState = selectedApp.getState(v.getContext());
        switch (appState) {
            case 0:
            case 1:
            case 4:
            case 7:
                // Looked up inside the clicked bar, so img_right and tex_right must sit within
                // report_bottom_rl.
                ImageView imageView = (ImageView)v.findViewById(R.id.img_right);
                TextView actionText = (TextView)v.findViewById(R.id.tex_right);
                // The row switches to the downloading look at once, before the service has done
                // anything.
                selectedApp.state = 2;
                actionText.setTextColor(context.getResources().getColor(
                        R.color.downloading));
                imageView.setImageResource(R.drawable.new_more_downloading_icon);
                actionText.setText(R.string.downloading);
                selectedApp.downloadFrom = downloadFrom;
                Intent intent = new Intent(context, DownloadService.class);
                intent.putExtra("action", 0);
                // putExtra with an AppInfo needs AppInfo to be Parcelable or Serializable.
                intent.putExtra("appinfo", selectedApp);
                context.startService(intent);
                break;
            case 5:
                try {
                    Intent installIntent = new Intent();
                    // Needed because the context here may not be an Activity.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setAction(Intent.ACTION_VIEW);
                    // getAppLocalPath can throw FileNotFoundException; the catch then shows a
                    // toast asking the user to download again instead of starting the installer.
                    File apkFile = new File(selectedApp.getAppLocalPath());
                    installIntent.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                    context.startActivity(installIntent);
                } catch (FileNotFoundException e) {
                    ToastUtils.show(context, "文件不存在，请尝试重新下载");
                }
                
                break;
            case 6:
                AppManager.openApp(context, selectedApp.packageName);
                break;
        }
    }
}
