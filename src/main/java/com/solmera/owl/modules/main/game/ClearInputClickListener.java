/*
 * Empties the search input of SearchAppActivity when tapped; setText also notifies any watchers
 * registered on that field.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;

class ClearInputClickListener implements View.OnClickListener {
  final SearchAppActivity activity;

  ClearInputClickListener(SearchAppActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.searchInput.setText("");
  }
}
