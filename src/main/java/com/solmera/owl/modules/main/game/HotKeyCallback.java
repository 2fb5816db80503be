/*
 * Handles the hot keyword response: when ok is 1, it asks the activity to shuffle and then hands
 * the list to SearchAppActivity. Failures are passed to the base handler and logged.
 */
package com.solmera.owl.modules.main.game;

import android.util.Log;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.HotKeyResp;

class HotKeyCallback extends JsonCallback {
  final SearchAppActivity activity;
  HotKeyCallback(SearchAppActivity activity) {
    super();
    this.activity = activity;
  }
  @Override
  public void callback(Object data) {
    HotKeyResp resp = (HotKeyResp) data;
    onHotKeysLoaded(resp);
  }
  public void onHotKeysLoaded(HotKeyResp resp) {
    // Any other ok value is ignored here, with no log and no change to the UI.
    if (resp.ok == 1) {
      // shuffleKeywords runs before the activity receives the new list.
      activity.shuffleKeywords();
      activity.onHotKeysLoaded(resp.list);
    }
  }
  @Override
  public void onHasAnyException(Throwable e) {
    super.onHasAnyException(e);
    Log.d("SearchAppActivity", "onHasAnyException");
    Log.e("SearchAppActivity", "", e);
  }
}
