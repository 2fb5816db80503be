/*
 * Opens the action sheet for the chosen game after hiding the soft keyboard.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.owl.R;

class PublishTopicGameMenuListener implements View.OnClickListener {

    final PublishTopicActivity activity;

    PublishTopicGameMenuListener(PublishTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);
        // The sheet is shared with the photo menu, so it is cleared before new buttons are added;
        // the activity receives the taps and tells them apart by id, 3 for delete and 2 for
        // choosing a game.
        activity.actionSheet.clear();
        activity.actionSheet.addHighlightButton(activity.getString(R.string.delete), activity, 3);
        activity.actionSheet.addNormalButton(activity.getString(R.string.choose_game), activity, 2);
        activity.actionSheet.addDismissButton(activity.getString(R.string.cancel));
        activity.actionSheet.show(activity);
    }

}
