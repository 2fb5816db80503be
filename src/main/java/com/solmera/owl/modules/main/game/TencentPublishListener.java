/*
 * Reports the outcome of a publish to the share activity's handler: message 0 on an exception, and
 * message 1 on completion, after which the activity closes; cancel does nothing.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.owl.modules.login.tencent.MyPublishListener;
import com.solmera.owl.modules.login.tencent.PublishException;

class TencentPublishListener implements MyPublishListener {
  final ShareContentActivity activity;
  TencentPublishListener(ShareContentActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onException(PublishException exception) {
    activity.handler.sendEmptyMessage(0);
  }
  @Override
  public void onCancel() {}
  @Override
  public void onComplete() {
    // The message is queued before finish, so the handler still receives it.
    activity.handler.sendEmptyMessage(1);
    activity.finish();
  }
}
