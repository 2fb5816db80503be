/*
 * Caches the title and update button views of a header row.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.widget.TextView;

class SubheadItemHolder {
    TextView subheadText;
    public TextView updateButton;
}
