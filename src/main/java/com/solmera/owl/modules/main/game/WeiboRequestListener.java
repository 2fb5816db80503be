/*
 * Forwards the outcome of a share request to the activity's handler, as message 0 carrying the
 * exception or message 1 carrying the response text, and closes the activity on success. For one
 * error status code, it also starts a new authorization before reporting the error.
 */
package com.solmera.owl.modules.main.game;

import android.os.Message;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

class WeiboRequestListener implements RequestListener {
  final ShareContentActivity activity;
  WeiboRequestListener(ShareContentActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onIOException(IOException e) {
    Message msg = new Message();
    msg.what = 0;
    msg.obj = e;
    activity.handler.sendMessage(msg);
  }
  @Override
  public void onError(WeiboException e) {
    // Status 21327 starts authorization through ShareAuthListener; the error message below is sent
    // in every case, this one included.
    if (e.getStatusCode() == 21327) {
      Weibo weibo =
          Weibo.getInstance("YOUR_WEIBO_APP_KEY",
              "http://owl.example/router.php?c=user&a=loginCallbackWeibo");
      weibo.setupConsumerConfig("YOUR_WEIBO_APP_KEY",
          "http://owl.example/router.php?c=user&a=loginCallbackWeibo");
      weibo.authorize(activity, new ShareAuthListener(activity));

    }
    Message msg = new Message();
    msg.what = 0;
    msg.obj = e;
    activity.handler.sendMessage(msg);
  }
  @Override
  public void onComplete(String response) {
    // msg.obj carries the raw response string, and finish runs right after the message is posted.
    Message msg = new Message();
    msg.what = 1;
    msg.obj = response;
    activity.handler.sendMessage(msg);
    activity.finish();
  }
}
