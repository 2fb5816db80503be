/*
 * Groups the image, value text, friend-count text and button of one card row so all three card
 * slots can be updated in one loop.
 */
package com.solmera.owl.modules.main.events;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class CardViewHolder {
	public ImageView imageView;
	public TextView valueTv;
	public TextView friendTv;
	public Button button;
}
