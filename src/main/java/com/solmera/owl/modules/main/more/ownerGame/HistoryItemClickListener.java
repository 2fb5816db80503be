/*
 * Opens GameDetailAc for the tapped history row, passing the game's package name under the
 * "packageName" extra.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solmera.owl.modules.main.game.GameDetailAc;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final HistoryGameActivity activity;

    HistoryItemClickListener(HistoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //进入游戏详情
        Intent intent = new Intent(view.getContext(), GameDetailAc.class);
        // The click position is used directly as an index into activity.games, so list rows and
        // games entries must stay in the same order.
        intent.putExtra("packageName", activity.games.get(i).packageName);
        view.getContext().startActivity(intent);
    }
}
