/*
 * Pops up a dialog when its broadcast arrives. The text is the new-friend-request string and the
 * confirm button is handled by FriendRequestClickListener, which opens the third-party account
 * screen and dismisses the dialog. It also clears the first-login flag in AppPrefs as soon as the
 * dialog is shown.
 */
package com.solmera.owl.broadcast;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

/**
 * 加好友点击广播
 *
 */
public class NewFriendRequestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // show() comes first, and the window content is set afterwards.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.popup_dialog_yes);
        View v = LayoutInflater.from(context).inflate(R.layout.popup_dialog_yes, null);
        // The inflated view v replaces the layout set just before, so the text and button lookups
        // below must use v.
        window.setContentView(v);
        TextView input = ((TextView)v.findViewById(R.id.input_body));
        input.setText(R.string.new_friend_request);
        Button okNow = (Button) v.findViewById(R.id.confirm_btn);
        okNow.setOnClickListener(new FriendRequestClickListener(this, dialog));
        // The flag is cleared when the dialog appears, not when the user confirms.
        AppPrefs.setFirstLogin(false, context);
    }

}
