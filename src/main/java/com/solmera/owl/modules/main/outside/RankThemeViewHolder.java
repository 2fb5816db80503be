/*
 * Caches the widgets of one theme row. RankThemeAdapter fills it when it first inflates the row,
 * stores it as the row's tag and reads it back when the row is reused.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class RankThemeViewHolder
{
    AsyncImageView iconImage;
    TextView titleText;
    ImageView actionIcon;
    TextView actionText;
    View bottomLayout;
    TextView titleLabel,sizeText,descText;
    AsyncImageView contentImage;
}
