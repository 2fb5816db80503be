/*
 * Updates the hint under the share text with how many of 100 characters remain.
 */
package com.solmera.owl.modules.main.game;

import android.text.Editable;
import android.text.TextWatcher;

class ShareTextWatcher implements TextWatcher {
  final ShareContentActivity activity;
  ShareTextWatcher(ShareContentActivity activity) {
    this.activity = activity;
  }
  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // remaining = 100 - length, e.g. 37 typed characters give 63; past 100 the count goes
    // negative, since nothing here caps the input.
    activity.lengthHint.setText("你还可以输入" + (100 - s.length()) + "个字符");
  }
  @Override
  public void afterTextChanged(Editable text) {}
}
