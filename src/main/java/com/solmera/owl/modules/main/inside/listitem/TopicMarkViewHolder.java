/*
 * Caches the child views of a mark row, from the avatar and names to the rating bar, so
 * TopicMarkItem.getView can rebind a recycled row without new lookups.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class TopicMarkViewHolder {
    AsyncImageView userFace;
    public View layoutEnter;
    public View playingTip;
    TextView userName;
    TextView describe;
    TextView timeText;
    TextView appName;
    AsyncImageView gameIcon;
    RatingBar ratingBar;
}
