/*
 * Holds the name and count text views of one winner row, cached as that row's tag.
 */
package com.solmera.owl.modules.main.events;

import android.widget.TextView;

class WinCardViewHolder {
	TextView nameView;
	TextView countView;
}
