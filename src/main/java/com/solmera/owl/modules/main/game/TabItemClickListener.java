/*
 * Passes the position of the tapped list item straight to GameDetailAc.shareTo; the item's view
 * and id are not used.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.widget.AdapterView;

class TabItemClickListener implements AdapterView.OnItemClickListener {

    final GameDetailAc activity;

    TabItemClickListener(GameDetailAc activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        activity.shareTo(position);
    }
}
