/*
 * Starts memory cleaning when the clean area is tapped: the fan overlay fades in and the fan
 * spins, and CleanAnimationListener does the cleanup when the spin ends. The views and the service
 * come from the LoadDesktopTask, so its showDesktop must have run first.
 */
package com.solmera.owl.modules.main.desktop;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solmera.owl.R;

class CleanMemoryClickListener implements View.OnClickListener {
    final LoadDesktopTask task;

    CleanMemoryClickListener(LoadDesktopTask task) {
        this.task = task;
    }

    private void startCleaning() {
        // Clears any spin left over from an earlier tap before the new one starts.
        task.controller.fanView.clearAnimation();
        // 风扇容器淡入的动画
        Animation fadeAnim = AnimationUtils.loadAnimation(task.controller.service, R.anim.fan_in_alpha);
        task.controller.fanContainer.startAnimation(fadeAnim);
        task.controller.fanContainer.setVisibility(View.VISIBLE);
        // 小风扇转动的动画
        Animation anim = AnimationUtils.loadAnimation(task.controller.service, R.anim.clean_memery);
        anim.setAnimationListener(new CleanAnimationListener(this));
        task.controller.fanView.startAnimation(anim);

    }

    @Override
    public void onClick(View v) {
        // 点击后开始清理内存
        startCleaning();
    }
}
