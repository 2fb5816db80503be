/*
 * Holds the views of one gallery cell so a recycled view needs no new lookups.
 */
package com.solmera.owl.modules.main.inside;

import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class GameGalleryViewHolder {

    AsyncImageView icon;
    TextView name;
    ImageView selectedMark;
    public int selectedPosition;

}
