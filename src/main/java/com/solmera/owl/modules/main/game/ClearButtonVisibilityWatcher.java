/*
 * Shows the clear button while the search box holds any text and hides it once the box is empty;
 * only onTextChanged acts, and the before and after callbacks do nothing.
 */
package com.solmera.owl.modules.main.game;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ClearButtonVisibilityWatcher implements TextWatcher {
  final View clearButton;
  final SearchAppActivity activity;

  ClearButtonVisibilityWatcher(SearchAppActivity activity, View clearButton) {
    this.activity = activity;
    this.clearButton = clearButton;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void afterTextChanged(Editable text) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.length() > 0) {
      clearButton.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the button's space, so the input field does not shift
      // when it hides.
      clearButton.setVisibility(View.INVISIBLE);
    }
  }
}
