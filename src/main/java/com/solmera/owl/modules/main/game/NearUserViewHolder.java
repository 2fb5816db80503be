/*
 * Caches one nearby-user row's child views so NearUserAdapter binds recycled rows without
 * searching the view tree again.
 */
package com.solmera.owl.modules.main.game;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class NearUserViewHolder {
    AsyncImageView avatar;
    TextView nickname;
    ImageView sexImage;
    TextView distance;
    LinearLayout appImages;
    TextView sign;
}
