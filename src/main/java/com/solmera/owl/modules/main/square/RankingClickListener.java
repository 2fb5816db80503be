/*
 * Opens GameRankingActivity when the title bar's left button is tapped; SquareFragment.initLeft
 * labels that button with rank_list and wires it to this listener.
 */
package com.solmera.owl.modules.main.square;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.main.game.GameRankingActivity;

class RankingClickListener implements View.OnClickListener {
    final SquareFragment fragment;

    RankingClickListener(SquareFragment squareFragment) {
        super();
        fragment = squareFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), GameRankingActivity.class);
        fragment.getActivity().startActivity(intent);
    }
}
