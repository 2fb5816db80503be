/*
 * Pairs a list group index with that group's indicator image view.
 */
package com.solmera.owl.modules.login;

import android.widget.ImageView;

class Indicator {
    public int groupIndex;
    public ImageView imv;

}
