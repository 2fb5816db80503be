/*
 * Handles the "next" tap on the game-picking screen: opens friend import flagged as coming from
 * login, then has the activity mark the picked games as played and report them.
 */
package com.solmera.owl.modules.regedit;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.main.friend.FriendImportActivity;

class FriendImportClickListener implements View.OnClickListener {
    final RegeditCheckedLikeGameActivity activity;

    FriendImportClickListener(RegeditCheckedLikeGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, FriendImportActivity.class);
        intent.putExtra("from", "login");
        activity.startActivity(intent);
        //mark selected app as played
        activity.markSelectedAsPlayed();
    }
}
