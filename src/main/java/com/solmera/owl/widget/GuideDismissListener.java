/*
 * Click handler for showGuideAt's bubble: any tap on it dismisses the guide's current dialog.
 */
package com.solmera.owl.widget;

import android.view.View;

class GuideDismissListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        this.owner.dismiss();
    }

    final GuideDialog owner;

    GuideDismissListener(GuideDialog owner) {
        this.owner = owner;
    }
}
