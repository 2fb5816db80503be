/*
 * Click handler for showGuideWithMargin's bubble. A tap calls the guide's dismiss, closing
 * whichever dialog it showed last.
 */
package com.solmera.owl.widget;

import android.view.View;

class GuideMarginDismissListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        this.owner.dismiss();
    }

    final GuideDialog owner;

    GuideMarginDismissListener(GuideDialog owner) {
        this.owner = owner;
    }
}
