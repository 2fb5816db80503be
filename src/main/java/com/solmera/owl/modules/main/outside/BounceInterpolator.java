/*
 * Maps progress t to 3t²−2t, dipping to −1/3 at t=1/3 before ending at 1.
 */
package com.solmera.owl.modules.main.outside;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return 3.0f*t*t-2.0f*t;
    }
}
