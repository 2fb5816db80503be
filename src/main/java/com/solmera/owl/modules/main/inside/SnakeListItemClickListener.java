/*
 * Opens FriendDetailActivity for a tapped row, passing that entry's shakeuid as userID and its
 * nickname as nickname.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solmera.owl.entity.SnakeListEntity.SnakeEntity;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;

class SnakeListItemClickListener implements AdapterView.OnItemClickListener {

    final SnakeListActivity activity;

    SnakeListItemClickListener(SnakeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), FriendDetailActivity.class);
        // position is used directly as an index into snakeList, so the list view must show entries
        // in the same order as snakeList.
        intent.putExtra("userID", ((SnakeEntity) activity.snakeList.get(position)).shakeuid);
        intent.putExtra("nickname", ((SnakeEntity) activity.snakeList.get(position)).nickname);
        activity.startActivity(intent);
    }

}
