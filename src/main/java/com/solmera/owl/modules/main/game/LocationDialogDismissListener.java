/*
 * When the locating dialog closes, including when the user cancels it, cancels the pending timeout
 * and stops location updates, so no late timeout toast follows.
 */
package com.solmera.owl.modules.main.game;

import android.content.DialogInterface;

class LocationDialogDismissListener implements DialogInterface.OnDismissListener {
    final NearFriendsFragment fragment;

    LocationDialogDismissListener(NearFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(fragment.timeoutTask != null){
            fragment.timeoutTask.cancel();
        }
        fragment.stopLocating();
    }
}
