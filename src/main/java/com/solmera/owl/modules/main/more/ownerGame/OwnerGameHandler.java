/*
 * Runs the redraw queued by OwnerGameActivity.scheduleRefresh. It clears loading first, so the
 * next scheduleRefresh can queue again, and then notifies the adapter.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import android.os.Handler;
import android.os.Message;

class OwnerGameHandler extends Handler {
    final OwnerGameActivity activity;

    OwnerGameHandler(OwnerGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loading = false;
        activity.adapter.notifyDataSetChanged();
        super.handleMessage(msg);
    }
}
