/*
 * Shows the guide dialog over SquareFragment's activity, then records in GuidePreferences that it
 * was shown so that showGuideIfNeeded stops posting it.
 */
package com.solmera.owl.modules.main.square;

import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.GuideDialog;

class GuideShowRunnable implements Runnable {
    final SquareFragment fragment;

    GuideShowRunnable(SquareFragment squareFragment) {
        super();
        fragment = squareFragment;
    }

    @Override
    public void run() {
        // Converts 30 dp to pixels for the current screen density before passing it along with the
        // fixed -10 margin.
        new GuideDialog().showGuideWithMargin(fragment.getActivity(), -10,
                (int) DensityUtils.dpToPx(30f, fragment.getActivity()), R.string.newguide_find);
        GuidePreferences.setFind(fragment.getActivity(), true);
    }
}
