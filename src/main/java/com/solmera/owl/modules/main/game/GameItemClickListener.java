/*
 * Opens the game detail screen for a row of the fragment's first game list. It passes the chosen
 * AppInfo both as its package name and as a Parcelable under "appinfo".
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

class GameItemClickListener implements AdapterView.OnItemClickListener {

    final GameFragment fragment;

    GameItemClickListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows are offset by one against gameLists[0], so list row 1 maps to item 0.
            Intent detailIntent = new Intent(fragment.getActivity(), GameDetailAc.class);
            detailIntent.putExtra("packageName",
                    fragment.gameLists[0].get(position - 1).packageName);
            detailIntent.putExtra("appinfo",
                    (Parcelable) fragment.gameLists[0]
                            .get(position - 1));
            fragment.getActivity().startActivity(detailIntent);
    }

}
