/*
 * Does nothing if the fragment has lost its activity or the image is null. Otherwise it replaces
 * footerState with a new RefreshAnimator, and whatever hides the animation later finds it through
 * that same field.
 */
package com.solmera.owl.modules.main.square;

import com.solmera.owl.widget.listview.RefreshAnimator;

/**
 * Spins the title bar's refresh image while the square loads; SquareListCallback or
 * RefreshTimeoutRunnable hides it.
 */
class RefreshStartRunnable implements Runnable {
    final SquareFragment fragment;

    RefreshStartRunnable(SquareFragment squareFragment) {
        fragment = squareFragment;
    }

    @Override
    public void run() {
        if (fragment.refreshImage != null && fragment.getActivity() != null) {
            fragment.footerState = new RefreshAnimator(fragment.getActivity(), fragment.refreshImage);
            fragment.footerState.show();
        }
    }
}
