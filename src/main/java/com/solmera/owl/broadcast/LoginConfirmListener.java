/*
 * Handles the confirm button of the login dialog built by NeedLoginReceiver. A tap opens
 * LoginMainActivity without keeping it in history, closes the dialog and records that the guest
 * wants to log in.
 */
package com.solmera.owl.broadcast;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.modules.login.LoginMainActivity;

class LoginConfirmListener implements View.OnClickListener {
    final NeedLoginReceiver receiver;

    LoginConfirmListener(NeedLoginReceiver nlr) {
        receiver = nlr;
    }

    @Override
    public void onClick(View v) {
        Intent login = new Intent(v.getContext(), LoginMainActivity.class);
        login.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        v.getContext().startActivity(login);
        // This reads the receiver's current dialog, which NeedLoginReceiver.onReceive must have
        // created before the button can be clicked.
        receiver.loginDialog.dismiss();
        AppPrefs.setGuestWantLogin(v.getContext(), true);
    }
}
