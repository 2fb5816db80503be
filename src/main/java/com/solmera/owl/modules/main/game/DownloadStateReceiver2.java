/*
 * Refreshes the search result list when a broadcast reports a download state change for an app
 * that is in that list.
 */
package com.solmera.owl.modules.main.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.owl.entity.AppInfo;

class DownloadStateReceiver2 extends BroadcastReceiver {
  final SearchAppResultActivity activity;
  DownloadStateReceiver2(SearchAppResultActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onReceive(Context context, Intent intent) {
    AppInfo newInfo = (AppInfo) intent.getParcelableExtra("appinfo");
    // Defaults to 0 when the extra is missing, so only an explicit 1 leads to a refresh.
    int change = intent.getIntExtra("download_type_change", 0);
    if (change == 1) {
      // indexOf relies on AppInfo equality; an app that is not among the results gives -1, and
      // nothing is redrawn.
      int index = activity.appList.indexOf(newInfo);
      if (index != -1) {
        activity.adapter.notifyDataSetChanged();
      }
    }
  }
}
