/*
 * Opens FriendDetailActivity for one person in the adapter's list, passing that person's userID
 * and nickname as extras.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.InstallPeopleInfo;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;

class InstallPeopleClickListener implements View.OnClickListener {
    final InstallPeopleAdapter adapter;

    final int position;

    InstallPeopleClickListener(InstallPeopleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        it.setClass(v.getContext(), FriendDetailActivity.class);
        // The person is looked up at tap time by the captured position, so the extras reflect
        // whatever the list holds at that index then.
        it.putExtra("userID", ((InstallPeopleInfo) adapter.people.get(position)).userID);
        it.putExtra("nickname", ((InstallPeopleInfo) adapter.people.get(position)).nickname);
        v.getContext().startActivity(it);
    }
}
