/*
 * A long press on any icon turns on shaking mode and rebuilds all pages, so every item shakes and
 * shows its delete mark. The press is always consumed.
 */
package com.solmera.owl.modules.main.desktop;

import android.view.View;

import com.solmera.owl.anim.ShakeAnimator;

class GameItemLongClickListener implements View.OnLongClickListener {
    final GameGalleryAdapter adapter;

    GameItemLongClickListener(GameGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!ShakeAnimator.shaking) {
            ShakeAnimator.setShaking(true, v.getContext());
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
