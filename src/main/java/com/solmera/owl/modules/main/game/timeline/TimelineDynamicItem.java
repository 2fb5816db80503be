/*
 * Renders one feed entry, a user installing or playing a game, as a ChatItem row of view type 0
 * and routes taps on it. getView inflates time_line_item only when nothing is recycled, caching
 * its widgets in a TimelineDynamicViewHolder tag, then fills them from the DynamicEntity and makes
 * this item the click listener of the game name, game icon, nickname and user icon. onClick sends
 * game taps to GameDetailAc with a minimal AppInfo and user taps to FriendDetailActivity.
 */
package com.solmera.owl.modules.main.game.timeline;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.DynamicEntity;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.util.TimeFormatUtils;

public class TimelineDynamicItem implements View.OnClickListener, ChatItem {
    /**
     * The entry this row shows and this listener acts on; fixed at construction.
     */
    private DynamicEntity entity;

    public TimelineDynamicItem(DynamicEntity entity) {
        super();
        this.entity = entity;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {

        TimelineDynamicViewHolder viewHolder;
        // The tag cast requires any convertView to be a view built by this method.
        if (convertView == null) {
            viewHolder = new TimelineDynamicViewHolder();
            convertView = inflater.inflate(R.layout.time_line_item, null);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tex_nickname);
            viewHolder.playTime = (TextView) convertView.findViewById(R.id.tex_play_time);
            viewHolder.gameName = (TextView) convertView.findViewById(R.id.tex_game_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tex_time);
            viewHolder.gameIcon = (AsyncImageView) convertView.findViewById(R.id.img_game_icon);
            viewHolder.userIcon = (AsyncImageView) convertView.findViewById(R.id.img_user_icon);
            viewHolder.newBadge = convertView.findViewById(R.id.img_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimelineDynamicViewHolder) convertView.getTag();
        }
        viewHolder.gameIcon.setUrl(entity.getGameIcon());
        viewHolder.userIcon.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(entity.icon));
        viewHolder.nickname.setText(entity.nickname);

        // readState 0 shows the new badge; every other value hides it and frees its space.
        if (entity.readState == 0) {
            viewHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newBadge.setVisibility(View.GONE);
        }

        String text;
        // type 0 shows the fixed install label; any other type fills entity.minutes into the
        // play_time string resource's format placeholder.
        if (entity.type == 0) {
            text = "安装了";
        } else {
            text = String.format(context.getResources().getString(R.string.play_time), entity.minutes);
        }
        viewHolder.playTime.setText(text);
        viewHolder.gameName.setText(entity.appLabel);
        viewHolder.time.setText(TimeFormatUtils.formatTimeAgo(entity.contentTime, context));

        // Listeners are set on each bind because a recycled view may still point at the item it
        // showed before.
        viewHolder.gameName.setOnClickListener(this);
        viewHolder.nickname.setOnClickListener(this);
        viewHolder.gameIcon.setOnClickListener(this);
        viewHolder.userIcon.setOnClickListener(this);

        return convertView;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_game_icon:
        case R.id.tex_game_name: {
            // Only packageName, distribution, appLabel and versionCode are copied into the AppInfo
            // sent as appinfo; its other fields keep their defaults.
            Intent intent = new Intent(v.getContext(), GameDetailAc.class);
            intent.putExtra("packageName", entity.packageName);
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = entity.packageName;
            appInfo.distribution = entity.distribution;
            appInfo.appLabel = entity.appLabel;
            appInfo.versionCode = entity.versionCode;
            intent.putExtra("appinfo", appInfo);
            v.getContext().startActivity(intent);
            break;
        }
        case R.id.img_user_icon:
        case R.id.tex_nickname: {
            // User taps pass the entry's uid as userID with the nickname, the same extras the
            // ranking listeners send.
            Intent intent = new Intent(v.getContext(), FriendDetailActivity.class);
            intent.putExtra("userID", entity.uid);
            intent.putExtra("nickname", entity.nickname);
            v.getContext().startActivity(intent);
            break;
        }
        }
    }

}
