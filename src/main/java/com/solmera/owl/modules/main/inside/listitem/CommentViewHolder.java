/*
 * Caches a row's comment TextView so recycled rows skip findViewById.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.widget.TextView;

class CommentViewHolder {
    TextView text;
}
