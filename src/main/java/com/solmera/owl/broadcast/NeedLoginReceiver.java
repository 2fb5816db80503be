/*
 * Shows a login prompt dialog when its broadcast arrives and wires the dialog's confirm button to
 * LoginConfirmListener. The dialog is kept in a field so that a repeat broadcast does nothing
 * while the prompt is showing. The listener reads the same field to dismiss it.
 */
package com.solmera.owl.broadcast;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

public class NeedLoginReceiver extends BroadcastReceiver {
    /**
     * Holds the last dialog built. It is read both by the duplicate check and by
     * LoginConfirmListener.
     */
    Dialog loginDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (loginDialog != null && loginDialog.isShowing())
            return;

        if (context instanceof Activity) {
            // The calling activity's class is stored in AppPrefs only when the context is an
            // Activity; otherwise the previous value stays.
            AppPrefs.activityClass = ((Activity) context).getClass();
        }
        loginDialog = new Dialog(context, R.style.old_popup_dialog);
        // The dialog is shown before its window content is set.
        loginDialog.show();
        Window window = loginDialog.getWindow();
        window.setContentView(R.layout.popup_dialog_login);
        View v = LayoutInflater.from(context).inflate(
                R.layout.popup_dialog_login, null);
        // The inflated view v replaces the layout set just before, and only v's confirm button
        // gets the listener.
        window.setContentView(v);
        Button confirm = (Button) v.findViewById(R.id.confirm_btn);

        confirm.setOnClickListener(new LoginConfirmListener(this));
    }
}
