/*
 * Handles a tap on one gallery slot. It resolves the app from the slot's index tag, notifies the
 * adapter's optional listener, then toggles the slot's selected flag.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.widget.ImageView;

import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;

class GameGalleryClickListener implements View.OnClickListener {

    final GameGalleryAdapter adapter;

    GameGalleryClickListener(GameGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Only works on slot views tagged with an index by instantiateItem.
        int pos = (Integer) v.getTag();
        AppInfo app = adapter.apps.get(pos);
        if (adapter.clickListener != null) {
            adapter.clickListener.onClick(app, v);
        }
        ImageView flag = (ImageView) v.findViewById(R.id.game_selected);
        flag.setSelected(!flag.isSelected());
        adapter.notifyDataSetChanged();
    }

}
