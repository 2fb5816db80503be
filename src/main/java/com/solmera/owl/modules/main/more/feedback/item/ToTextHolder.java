/*
 * Caches a ToTextItem row's three views, kept in the view's tag for reuse.
 */
package com.solmera.owl.modules.main.more.feedback.item;

import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class ToTextHolder {
    TextView content;
    TextView userName;
    AsyncImageView userImage;
}
