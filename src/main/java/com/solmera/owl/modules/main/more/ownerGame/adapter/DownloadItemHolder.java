/*
 * Caches the child views of one download_item row so DownloadingItem can rebind a recycled view
 * without looking each one up again.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class DownloadItemHolder {
    TextView titleText;
    TextView stateText;
    TextView rightText;
    AsyncImageView icon;
    View bottomLayout;
    View iconLayout;
    View redownloadLayout;
    View detailLayout;
    View deleteLayout;
    View startLayout;
    ProgressBar progressBar;
    ImageView rightImage;
}
