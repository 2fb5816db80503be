/*
 * Toggles a game in the picking screen's selection set on each gallery tap. It then redraws the
 * fixed row of icon slots: the first slots show the chosen games' images and the rest show the
 * empty placeholder.
 */
package com.solmera.owl.modules.regedit;

import android.view.View;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.game.OnGameClickListener;

class GameSelectListener implements OnGameClickListener {
    final RegeditCheckedLikeGameActivity activity;

    GameSelectListener(RegeditCheckedLikeGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(AppInfo app, View child) {
        
        if (activity.selectedApps.contains(app)) {
            activity.selectedApps.remove(app);
        } else {
            // The selection is capped at the number of icon slots; a tap past the cap returns
            // early and leaves the slots untouched.
            if (activity.selectedApps.size() < activity.iconViews.length) {
                activity.selectedApps.add(app);
            } else {
                return;
            }
        }

        
        // HashSet iteration order is unspecified, so the slot each icon lands in is not tied to
        // tap order.
        AppInfo [] apps = activity.selectedApps.toArray(new AppInfo[0]);
        for(int i = 0 ; i < apps.length; i ++) {
            View iconView = activity.iconViews[i];
            AppInfo appItem = apps[i];
            AsyncImageView imageView = (AsyncImageView) iconView.findViewById(R.id.image_src);
            imageView.setVisibility(View.VISIBLE);
            imageView.setUrl(appItem.img);
            iconView.findViewById(R.id.image_background).setBackgroundResource(R.drawable.info_icon);
        }
        
        // Slots from apps.length onward are reset; with 2 picked and 4 slots, slots 2 and 3 go
        // back to the placeholder.
        for(int i = apps.length; i< activity.iconViews.length; i ++) {
            View iconView = activity.iconViews[i];
            iconView.findViewById(R.id.image_src).setVisibility(View.GONE);
            iconView.findViewById(R.id.image_background).setBackgroundResource(R.drawable.new_logon_selectgmae);
        }
    }
}
