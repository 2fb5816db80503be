/*
 * Reacts to the first location fix on the handler's thread. It cancels the timeout first so that
 * cannot also fire, closes the dialog, stops updates and refreshes the list with the saved
 * location.
 */
package com.solmera.owl.modules.main.game;

import android.os.Handler;
import android.os.Message;

class NearLocationHandler extends Handler {
    final NearFriendsFragment fragment;

    NearLocationHandler(NearFriendsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if(fragment.timeoutTask != null){
            fragment.timeoutTask.cancel();
        }
        if(fragment.progressDialog != null && fragment.progressDialog.isShowing()){
            fragment.progressDialog.dismiss();
        }
        fragment.stopLocating();
        fragment.loadData(1);
    }
}
