/*
 * Gesture listener for the big image screen; it consumes single taps by returning true and leaves
 * other gestures to the SimpleOnGestureListener defaults.
 */
package com.solmera.owl.modules.main.inside;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ShowBigImageGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ShowBigImageActivity activity;

    ShowBigImageGestureListener(ShowBigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

}
