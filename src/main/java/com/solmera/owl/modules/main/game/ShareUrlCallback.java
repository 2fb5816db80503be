/*
 * Fills the share text box with a ready-made invitation once the server returns a short URL for
 * the app.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.framework.http.callback.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ShareUrlCallback extends JsonCallback {
  final ShareContentActivity activity;
  ShareUrlCallback(ShareContentActivity activity) {
    super();
    this.activity = activity;
  }
  @Override
  public void callback(Object data) {
    onShortUrlLoaded((JSONObject) data);
  }
  @Override
  public void onHasAnyException(Throwable e) {
    super.onHasAnyException(e);
  }
  public void onShortUrlLoaded(JSONObject json) {
    try {
      // getInt and getString throw JSONException when a key is missing; that is caught and
      // printed, and the text is left unchanged.
      if (json.getInt("ok") == 1) {
        String shortUrl = json.getString("shortUrl");
        // The friend phrase is added only when friendCount > 0, e.g. 3 adds a mention of 3 friends
        // and 0 adds nothing; the app label and the short URL on a fixed link prefix follow.
        activity.contentEdit.setText("我"
            + (activity.friendCount > 0 ? "和" + activity.friendCount + "个好友" : "") + "在玩"
            + activity.appInfo.appLabel + "，快来一起玩！" + "http://d.example/" + shortUrl);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
