/*
 * Caches the child views of one update row so that UpdateItem can rebind a recycled row without
 * looking them up again; an instance is stored as the row's tag.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class ViewHolder {
    TextView titleView;
    TextView sizeView;
    public TextView newSizeView;
    AsyncImageView iconView;
    View iconLayout;
    View detailLayout;
    View deleteLayout;
    View redownloadLayout;
    ImageView rightIcon;
    TextView rightText;
    View startLayout;
    public View flashLine;
    View bottomLayout;
    TextView versionView;

}
