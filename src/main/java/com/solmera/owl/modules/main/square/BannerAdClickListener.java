/*
 * An empty or null url makes the tap do nothing. Otherwise the url is parsed as it stands and an
 * ACTION_VIEW intent is started from the fragment, and whichever app handles that intent opens it.
 */
package com.solmera.owl.modules.main.square;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.solmera.owl.entity.BannerAd;

/**
 * Opens the banner's page in the browser.
 */
class BannerAdClickListener implements View.OnClickListener {
    final SquareFragment fragment;
    final BannerAd bannerAd;

    BannerAdClickListener(SquareFragment squareFragment, BannerAd ad) {
        fragment = squareFragment;
        bannerAd = ad;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(bannerAd.url)) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerAd.url)));
        }
    }
}
