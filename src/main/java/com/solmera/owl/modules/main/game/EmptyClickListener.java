/*
 * Does nothing on click; attaching it gives a view a click handler that has no effect.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
  final ShareContentActivity activity;
  EmptyClickListener(ShareContentActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {}
}
