/*
 * Runs the item's own click listener, then dismisses the owning ButtonDialog's current dialog, so
 * every button closes the sheet after acting.
 */
package com.solmera.owl.widget;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        this.item.listener.onClick(v);
        owner.dialog.dismiss();
    }

    final ButtonDialog owner;
    final ButtonItem item;

    ButtonClickListener(ButtonDialog owner, ButtonItem item) {
        this.owner = owner;
        this.item = item;
    }
}
