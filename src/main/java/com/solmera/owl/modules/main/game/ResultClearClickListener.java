/*
 * Empties the search field of the results screen when tapped; setText also notifies any watchers
 * registered on that field.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;

class ResultClearClickListener implements View.OnClickListener {
  final SearchAppResultActivity activity;

  ResultClearClickListener(SearchAppResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.searchEdit.setText("");
  }
}
