/*
 * Looks up the input method service, stores the manager on the activity and shows the soft
 * keyboard for the comment field.
 */
package com.solmera.owl.modules.main.game;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
  final SendCommentActivity activity;
  ShowKeyboardTask(SendCommentActivity activity) {
    this.activity = activity;
  }
  @Override
  public void run() {
    // A TimerTask runs on the timer's own thread, not on the UI thread.
    activity.inputMethodManager =
        (InputMethodManager) activity.commentEdit.getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
    activity.inputMethodManager.showSoftInput(activity.commentEdit, 0);
  }
}
