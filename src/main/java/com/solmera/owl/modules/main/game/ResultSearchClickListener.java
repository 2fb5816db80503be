/*
 * Starts a new search from the results screen with the typed keyword, or shows a prompt toast when
 * the field is empty.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.widget.EditText;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;

class ResultSearchClickListener implements android.view.View.OnClickListener {
  final SearchAppResultActivity activity;
  ResultSearchClickListener(SearchAppResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The text is taken as typed, without trimming, so a keyword of only spaces passes the length
    // check.
    String k = ((EditText) activity.findViewById(R.id.mFriendSearchTxt)).getText().toString();
    if (k.length() == 0) {
      ToastUtils.show(activity.getApplicationContext(), R.string.please_enter_content);
    } else {
      activity.requestSearch(k);
    }
  }
}
