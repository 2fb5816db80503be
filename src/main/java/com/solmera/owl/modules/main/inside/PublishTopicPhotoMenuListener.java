/*
 * Opens the action sheet for the attached photo after hiding the soft keyboard, offering delete,
 * take photo, pick a local photo and cancel.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.owl.R;

class PublishTopicPhotoMenuListener implements View.OnClickListener {
    final PublishTopicActivity activity;

    PublishTopicPhotoMenuListener(PublishTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);
        activity.actionSheet.clear();
        // Ids 4, 5 and 6 reach the activity as the button handler and keep these taps apart from
        // the game menu's ids 2 and 3.
        activity.actionSheet.addHighlightButton(activity.getString(R.string.delete), activity, 4);
        activity.actionSheet.addNormalButton(activity.getString(R.string.take_photo), activity, 5);
        activity.actionSheet.addNormalButton(activity.getString(R.string.take_photo_from_local), activity, 6);
        activity.actionSheet.addDismissButton(activity.getString(R.string.cancel));
        activity.actionSheet.show(activity);
    }
}
