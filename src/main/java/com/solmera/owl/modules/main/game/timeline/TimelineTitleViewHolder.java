/*
 * Holds the title TextView of one inflated time_line_title_item, stored as that view's tag.
 */
package com.solmera.owl.modules.main.game.timeline;

import android.widget.TextView;

class TimelineTitleViewHolder {
    TextView titleView ;
}
