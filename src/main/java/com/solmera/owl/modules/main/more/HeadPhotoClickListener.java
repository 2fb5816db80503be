/*
 * Fills the activity's action sheet with a take-photo button tagged 5 and a pick-local button
 * tagged 6, both handled by the activity, adds a cancel button and shows the sheet.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

import com.solmera.owl.R;

class HeadPhotoClickListener implements View.OnClickListener {
	final MorePersonalConfigActivity activity;

	HeadPhotoClickListener(MorePersonalConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The sheet is a field of the activity, so it is cleared first to drop buttons added by
		// earlier taps.
		activity.actionSheet.clear();
		activity.actionSheet.addNormalButton(activity.getString(R.string.take_photo), activity, 5);
		activity.actionSheet.addNormalButton(activity.getString(R.string.take_photo_from_local), activity, 6);
		activity.actionSheet.addDismissButton(activity.getString(R.string.cancel));
		activity.actionSheet.show(activity);
	}
}
