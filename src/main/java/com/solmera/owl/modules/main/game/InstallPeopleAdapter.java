/*
 * Binds a list of people who played a game to list rows, showing nickname, play count, time since
 * last play and avatar. Rows are recycled through an AppCellHolder kept in each view's tag, and
 * the signed-in user's row gets a distinct background. Each bind attaches a click listener that
 * opens that person's detail screen by position.
 */
package com.solmera.owl.modules.main.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.InstallPeopleInfo;
import com.solmera.owl.util.TimeFormatUtils;

import java.util.List;

class InstallPeopleAdapter extends BaseAdapter {

    List<InstallPeopleInfo> people;
    Context context;
    AppCellHolder holder;
    
    public InstallPeopleAdapter(List<InstallPeopleInfo> people, Context context) {
        this.people = people;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated and its child views cached once; recycled rows reuse the
            // cached holder instead of searching the tree again.
            if (convertView == null) {
                holder = new AppCellHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.game_detail_people_list_item, null);
                holder.icon = (AsyncImageView) convertView.findViewById(R.id.asy_face).findViewById(R.id.image_src);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.tex_nickname);
                holder.detailView = (TextView) convertView.findViewById(R.id.tex_time);
                holder.titleView = (TextView) convertView.findViewById(R.id.tex_content);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.friend_rl);
                convertView.setTag(holder);
            } else {
                holder = (AppCellHolder) convertView.getTag();
            }
            // Both branches set a background, so a recycled row that previously belonged to the
            // current user loses the highlight.
            if (AppPrefs.getUserId(context)==people.get(position).userID) {
                holder.container.setBackgroundResource(R.drawable.friendplayer_listitem_bg);
            }else{
                holder.container.setBackgroundResource(R.drawable.default_listitem_bg);
            }
            holder.subtitleView.setText(people.get(position).nickname);
            holder.titleView.setText("一共玩了" + people.get(position).playCount + "次");
            holder.detailView.setText(TimeFormatUtils.formatTimeAgo(people.get(position).lastPlayTime, context));
            holder.icon.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(people.get(position).image));
            // A new listener is attached on every bind so the captured position matches the row's
            // current item.
            convertView.setOnClickListener(new InstallPeopleClickListener(this,position));
        return convertView;
    }
}
