/*
 * On a long press, sets AppPagerAdapter.selectedIndex and starts the shared shake mode, but only
 * if shaking is not already running.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;

import com.solmera.owl.anim.ShakeAnimator;

class GameLongClickListener implements View.OnLongClickListener {

    final AppPagerAdapter owner;

    GameLongClickListener(AppPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!ShakeAnimator.shaking) {
            AppPagerAdapter.selectedIndex = 1;
            ShakeAnimator.setShaking(true, v.getContext());
        }
        // Returning true consumes the long press.
        return true;
    }

}
