/*
 * Receives a broadcast and does nothing with it, because onReceive has an empty body.
 */
package com.solmera.owl.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AcceptNewFriendReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
