/*
 * Repeats a failed search by sending the keyword kept in the given SearchResultCallback back to
 * its activity.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final SearchResultCallback callback;
  RetryClickListener(SearchResultCallback callback) {
    this.callback = callback;
  }
  @Override
  public void onClick(View v) {
    callback.activity.requestSearch(callback.keyword);
  }

}
