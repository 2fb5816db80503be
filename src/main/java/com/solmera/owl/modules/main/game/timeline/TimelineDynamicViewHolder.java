/*
 * Caches the widgets of one inflated time_line_item so TimelineDynamicItem can refill a recycled
 * row without repeated findViewById lookups.
 */
package com.solmera.owl.modules.main.game.timeline;

import android.view.View;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class TimelineDynamicViewHolder {
    AsyncImageView gameIcon;
    AsyncImageView userIcon;
    TextView nickname;
    TextView playTime;
    TextView gameName;
    TextView time;
    View newBadge;
}
