/*
 * Finishes the memory-clean sequence when the fan spin ends. It kills background apps, fades the
 * fan overlay out, rereads the memory stats and rewrites the usage label. It reaches all shared
 * views and state through the click listener's task and that task's controller.
 */
package com.solmera.owl.modules.main.desktop;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solmera.owl.R;
import com.solmera.owl.util.AppManager;

class CleanAnimationListener implements Animation.AnimationListener {
    final CleanMemoryClickListener clickListener;

    CleanAnimationListener(CleanMemoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        int currMemery = clickListener.task.controller.memoryUsage[0];
        // 清理后台应用
        AppManager.killBackgroundApps(clickListener.task.controller.service);
        // 风扇容器淡出的动画
        clickListener.task.controller.fanContainer.setVisibility(View.GONE);
        // The container is hidden first, and then the fade-out animation is run on it.
        Animation fadeAnim = AnimationUtils.loadAnimation(clickListener.task.controller.service, R.anim.fan_out_alpha);
        clickListener.task.controller.fanContainer.startAnimation(fadeAnim);
        // Overwrites memoryUsage in place, so the label below shows the post-clean element 0
        // inside memoryFormat, for example as "42%".
        AppManager.updateMemoryStatsHigh(clickListener.task.controller.memoryUsage,
                clickListener.task.controller.service);
        clickListener.task.memoryText.setText(String.format(clickListener.task.memoryFormat,
                clickListener.task.controller.memoryUsage[0] + "%"));
    }
}
