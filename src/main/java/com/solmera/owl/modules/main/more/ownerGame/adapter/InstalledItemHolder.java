/*
 * Caches the child views of one install_item row so DownloadedItem can rebind a recycled view
 * without looking each one up again.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class InstalledItemHolder {
    TextView titleText;
    TextView sizeText;
    TextView rightText;
    TextView versionText;
    AsyncImageView icon;
    View iconLayout;
    View redownloadLayout;
    View detailLayout;
    View deleteLayout;
    View startLayout;
    ImageView rightImage;
    View bottomLayout;
}
