/*
 * RankHeaderListView gives this handler first look at each touch and stops dispatch when it
 * returns true.
 */
package com.solmera.owl.modules.main.outside;

import android.view.MotionEvent;

public interface TouchHandler
{
    boolean handleTouch(MotionEvent touchEvent);
}
