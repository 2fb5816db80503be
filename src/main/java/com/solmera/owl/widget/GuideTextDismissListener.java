/*
 * Click handler for showGuideWithText's bubble. A tap dismisses the dialog that the owning
 * GuideDialog created most recently.
 */
package com.solmera.owl.widget;

import android.view.View;

class GuideTextDismissListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        this.owner.dismiss();
    }

    final GuideDialog owner;

    GuideTextDismissListener(GuideDialog owner) {
        this.owner = owner;
    }
}
