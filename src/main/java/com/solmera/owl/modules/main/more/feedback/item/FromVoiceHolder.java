/*
 * Caches the five views of a FromVoiceItem row; it is kept in the row's tag so a recycled view can
 * be refilled without looking the views up again.
 */
package com.solmera.owl.modules.main.more.feedback.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class FromVoiceHolder {
    TextView timeText;
    View contentView;
    TextView userName;
    AsyncImageView userImage;
    ImageView voiceImage;
}
