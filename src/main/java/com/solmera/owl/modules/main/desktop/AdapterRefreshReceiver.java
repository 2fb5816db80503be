/*
 * Rebuilds the desktop gallery's pages when it receives the index-delete broadcast that
 * DesktopController registers it for.
 */
package com.solmera.owl.modules.main.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 更新轮播版.
 */
class AdapterRefreshReceiver extends BroadcastReceiver {
    final DesktopController controller;

    AdapterRefreshReceiver(DesktopController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The controller creates the adapter only when the game list is non-empty, so it can still
        // be null here.
        if (controller.gameAdapter != null) {
            controller.gameAdapter.notifyDataSetChanged();
        }

    }
}
