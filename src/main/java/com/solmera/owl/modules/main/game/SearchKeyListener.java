/*
 * Starts a search with the field's text when Enter is pressed, and consumes that key press.
 */
package com.solmera.owl.modules.main.game;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.solmera.owl.R;

class SearchKeyListener implements View.OnKeyListener {
  final SearchAppActivity activity;

  SearchKeyListener(SearchAppActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Acting only on ACTION_DOWN keeps one Enter from searching twice, since the key also sends
    // ACTION_UP; any other key or action falls through with false.
    if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      // 处理事件
      EditText view = (EditText) activity.findViewById(R.id.mFriendSearchTxt);
      String keyword = view.getText().toString();
      activity.beginSearch(keyword);
      return true;
    }
    return false;
  }
}
