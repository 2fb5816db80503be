/*
 * Shows a guide bubble over the result list, with the result count filled into a string pattern,
 * and then marks the guide as seen in GuidePreferences.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.owl.R;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.GuideDialog;

class SearchGuideRunnable implements Runnable {
  final SearchAppResultActivity activity;
  final int count;
  SearchGuideRunnable(SearchAppResultActivity activity, int count) {
    this.activity = activity;
    this.count = count;
  }
  @Override
  public void run() {
    GuideDialog guideDialog = new GuideDialog();
    String pattern = activity.getResources().getString(R.string.newguide_search_app_result);
    String hint = String.format(pattern, count);
    // The bubble sits 120 and 150 raw pixels from the list's left and top; these are read when the
    // runnable runs, so the list must already be laid out or both read as 0.
    guideDialog.showGuideWithText(activity, activity.resultList.getLeft() + 120,
        activity.resultList.getTop() + 150, R.drawable.all_xin02_right, hint);
    GuidePreferences.setSearchAppResult(activity, true);
  }
}
