/*
 * Opens GameDetailAc for the game named by a feed item's packageName when its app name is tapped,
 * launching from the adapter's activity.
 */
package com.solmera.owl.modules.main.square;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.modules.main.game.GameDetailAc;

class GameDetailClickListener implements View.OnClickListener {
    final SquareFeedAdapter feedAdapter;
    final SquareInfo squareInfo;

    GameDetailClickListener(SquareFeedAdapter adapter, SquareInfo info) {
        super();
        feedAdapter = adapter;
        squareInfo = info;
    }

    @Override
    public void onClick(View v) {
        // SquareFeedAdapter.getView uses one-character packageName values as indexes into
        // feedTitleIds, so a null, empty or one-character value opens nothing here.
        if (squareInfo.packageName != null && squareInfo.packageName.length() > 1) {
            Intent mIntent = new Intent(feedAdapter.activity, GameDetailAc.class);
            mIntent.putExtra("packageName", squareInfo.packageName);
            feedAdapter.activity.startActivity(mIntent);
        }
    }
}
