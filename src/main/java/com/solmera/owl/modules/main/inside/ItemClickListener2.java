/*
 * Handles taps on the grid of chosen friends in NewPublishTopicActivity. The position just past
 * the last friend opens ChooseFriendImportActivity with the current selection. Any other position
 * opens a delete menu for that friend and records its index.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solmera.owl.modules.main.friend.ChooseFriendImportActivity;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
    final NewPublishTopicActivity activity;

    ItemClickListener2(NewPublishTopicActivity newPublishTopicActivity) {
        activity = newPublishTopicActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // the last cell is the "add friend" entry
        if (index == activity.selectedFriends.size()) {
            Intent intent = new Intent(activity, ChooseFriendImportActivity.class);
            // The current selection is passed in, and the chooser's result comes back to the
            // activity's onActivityResult under request code 4.
            intent.putExtra("chooseFriends", activity.selectedFriends);
            activity.startActivityForResult(intent, 4);
        } else {
            activity.showDeleteMenu(view, 16);
            // Records which friend the menu refers to: tapping index 2 of 5 friends stores 2.
            activity.friendIndex = index;
        }
    }
}
