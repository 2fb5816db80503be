/*
 * Serves as the confirm button handler of the dialog that NewFriendRequestReceiver shows. A tap
 * opens ThirdPartyAccountActivity from the button's context and then dismisses the dialog it was
 * given.
 */
package com.solmera.owl.broadcast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.login.ThirdPartyAccountActivity;

class FriendRequestClickListener implements View.OnClickListener {
    final NewFriendRequestReceiver receiver;
    final AlertDialog dialog;

    FriendRequestClickListener(NewFriendRequestReceiver nfrr, final AlertDialog pDialog) {
        receiver = nfrr;
        dialog = pDialog;
    }

    @Override
    public void onClick(View v) {
        Intent task = new Intent(v.getContext(), ThirdPartyAccountActivity.class);
        v.getContext().startActivity(task);
        // The activity is started before the dismiss, while the view and its context are still
        // attached.
        dialog.dismiss();
    }
}
