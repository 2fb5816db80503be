/*
 * Enables SearchAppActivity's search button only while the input has text, and swaps its
 * background between an off drawable and a pressable one to match.
 */
package com.solmera.owl.modules.main.game;

import android.text.Editable;
import android.text.TextWatcher;

import com.solmera.owl.R;

class SearchInputWatcher implements TextWatcher {
  final SearchAppActivity activity;
  SearchInputWatcher(SearchAppActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable text) {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // Empty text disables the button and shows the off drawable; the first typed character
    // restores both.
    if (text.length() == 0) {
      activity.searchButton.setBackgroundResource(R.drawable.gamedetail_commit_off);
      activity.searchButton.setEnabled(false);
    } else {
      activity.searchButton.setBackgroundResource(R.drawable.new_button_press2);
      activity.searchButton.setEnabled(true);
    }
  }
}
