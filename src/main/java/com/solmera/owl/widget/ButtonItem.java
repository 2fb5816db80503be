/*
 * Holds one button's caption, click listener, view id and style number, which ButtonDialog.show
 * turns into a Button.
 */
package com.solmera.owl.widget;

import android.view.View;

class ButtonItem {
    final ButtonDialog owner;
    public int id;

    /**
     * The argument order is id, then style, the reverse of addButton's.
     */
    public ButtonItem(ButtonDialog owner, String caption, View.OnClickListener listener, int id, int style) {
        this.owner = owner;
        this.text = caption;
        this.id = id;
        this.listener = listener;
        this.style = style;
    }

    public View.OnClickListener listener;

    public int style;
    public String text;

}
