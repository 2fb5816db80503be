/*
 * Finishable that, when finish is called, tells the personal config activity whether the slide-out
 * animation is set to hide on end, passing the expand tip picture's view id with it.
 */
package com.solmera.owl.modules.main.more;

import com.solmera.owl.R;
import com.solmera.owl.anim.SlideOutAnimation;

class ExpandTipFinisher implements Finishable {
    final MorePersonalConfigActivity activity;
    final SlideOutAnimation expandTip;

    ExpandTipFinisher(MorePersonalConfigActivity activity, SlideOutAnimation expandTip) {
        this.activity = activity;
        this.expandTip = expandTip;
    }

    @Override
    public void finish() {
        activity.onExpandTipFinish(expandTip.isHideOnEnd(), R.id.expand_tip_pic);
    }
}
