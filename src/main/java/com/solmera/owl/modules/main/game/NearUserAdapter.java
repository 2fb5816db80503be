/*
 * Binds the fragment's nearUsers list to rows showing avatar, nickname, rounded distance, a sex
 * icon, up to three app icons and a signature. Rows are recycled through a NearUserViewHolder
 * stored in the view's tag. New rows are built with the fragment's inflater.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.NearUserOne;

import java.util.List;

class NearUserAdapter extends BaseAdapter {
    final NearFriendsFragment fragment;

    NearUserAdapter(NearFriendsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.nearUsers.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get the position back, not the NearUserOne.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearUserViewHolder holder = null;
        // New rows cache their child views once; recycled rows reuse the holder.
        if (convertView == null) {
            convertView = fragment.inflater.inflate(R.layout.friend_near_item, null);
            holder = new NearUserViewHolder();
            holder.nickname = (TextView) convertView.findViewById(R.id.contactitem_nick);
            holder.sign = (TextView) convertView.findViewById(R.id.sign_view);
            holder.avatar = (AsyncImageView) convertView.findViewById(R.id.image_src);
            holder.sexImage = (ImageView) convertView.findViewById(R.id.sex_img);
            holder.distance = (TextView) convertView.findViewById(R.id.distance_view);
            holder.appImages = (LinearLayout) convertView.findViewById(R.id.app_img_container);
            convertView.setTag(holder);
        } else {
            holder = (NearUserViewHolder) convertView.getTag();
        }
        NearUserOne userInfo = (NearUserOne)fragment.nearUsers.get(position);
        holder.avatar.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(userInfo.userinfo.icon));
        holder.nickname.setText(userInfo.userinfo.nickname);
        int meters = userInfo.distance;
        String distanceStr = "";
        // Distance rounding: 2500 shows as 2 in kilometres, and 350 rounds down to 300 in metres.
        // Anything under 100, including 0, shows as 100 metres.
        if (meters / 1000 > 0) {
            distanceStr = String.format("%d公里", meters / 1000);
        } else {
            if (meters / 100 * 100 > 0) {
                distanceStr = String.valueOf(meters / 100 * 100) + "米";
            } else {
                distanceStr = "100米";
            }
        }
        holder.distance.setText(distanceStr + "以内");
        // Sex value 1 gets the boy icon; any other value gets the girl icon.
        if (userInfo.userinfo.sex == 1) {
            holder.sexImage.setImageResource(R.drawable.new_near_boy);
        } else {
            holder.sexImage.setImageResource(R.drawable.new_near_girl);
        }
        List<AppInfo> appInfoList = userInfo.app;
        if (appInfoList != null && appInfoList.size() > 0) {
            holder.appImages.setVisibility(View.VISIBLE);
            int j = 0;
            // Fills at most three slots, found by the string tags "0", "1" and "2" inside the
            // container.
            for (j = 0; j <= 2 && j < appInfoList.size(); j++) {
                AppInfo appInfo = appInfoList.get(j);
                AsyncImageView appView = (AsyncImageView) holder.appImages.findViewWithTag(String.valueOf(j));
                appView.setVisibility(View.VISIBLE);
                appView.setUrl(appInfo.getSmallIcon());
            }
            // Leftover slots are hidden but keep their space. Two apps fill tags 0 and 1 and hide
            // 2, which matters when a recycled row earlier showed three.
            for (; j <= 2; j++) {
                View appView = holder.appImages.findViewWithTag(String.valueOf(j));
                if (appView != null) {
                    appView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // With no apps, the whole strip is removed from the layout.
            holder.appImages.setVisibility(View.GONE);
        }
        holder.sign.setText(userInfo.userinfo.sign);
        return convertView;
    }
}
