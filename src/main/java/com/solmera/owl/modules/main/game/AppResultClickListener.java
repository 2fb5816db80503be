/*
 * Opens the game detail screen for a tapped search result, passing along the package name of the
 * matching entry in the activity's app list.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solmera.owl.entity.AppInfo;

class AppResultClickListener implements AdapterView.OnItemClickListener {
  final SearchAppResultActivity activity;
  AppResultClickListener(SearchAppResultActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
    Intent intent = new Intent(activity, GameDetailAc.class);
    // The position indexes appList directly, so the tapped row must line up with that list, as it
    // does when the list view has no header views.
    intent.putExtra("packageName", ((AppInfo) activity.appList.get(position)).packageName);
    activity.startActivity(intent);
  }
}
