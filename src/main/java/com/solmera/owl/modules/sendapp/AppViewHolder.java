/*
 * Caches the name, icon and check-mark views of one AppSelectAdapter row; the holder is stored as
 * the row's tag.
 */
package com.solmera.owl.modules.sendapp;

import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class AppViewHolder{
	TextView name;
    AsyncImageView icon;
    ImageView checkMark;
}
