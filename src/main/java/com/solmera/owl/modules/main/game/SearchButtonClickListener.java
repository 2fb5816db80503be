/*
 * Reads the keyword from the search field on tap and passes it to beginSearch; this listener makes
 * no check for empty text.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.widget.EditText;

import com.solmera.owl.R;

class SearchButtonClickListener implements View.OnClickListener {
  final SearchAppActivity activity;

  SearchButtonClickListener(SearchAppActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    EditText view = (EditText) activity.findViewById(R.id.mFriendSearchTxt);
    String keyword = view.getText().toString();
    activity.beginSearch(keyword);
  }
}
