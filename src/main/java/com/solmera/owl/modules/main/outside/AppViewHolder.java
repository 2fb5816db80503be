/*
 * Plain holder of widget references for one app row, with no behavior of its own: every field
 * starts null until the code that inflates the row assigns it, and nothing here keeps the fields
 * in step with each other.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class AppViewHolder
{
    AsyncImageView iconView;
    View topDivider;
    TextView timeText;
    TextView nameText;
    TextView sizeText;
    TextView categoryText;
    TextView tagText;
    TextView summaryText;
    TextView rankText;//排名
    TextView scoreText;//评分
    /**
     * Public, unlike most fields, so code outside this package can reach the rating bar and the
     * two texts below.
     */
    public RatingBar ratingBar;//评分栏
    public TextView titleText;
    public TextView downloadCountText;
    ImageView firstImage;
    ImageView secondImage;
    LinearLayout firstLayout;
    LinearLayout secondLayout;
    ImageView thirdImage;
    ImageView fourthImage;
    LinearLayout thirdLayout;
    LinearLayout fourthLayout;
    ImageView badgeImage;
    ImageView arrowImage;
    View bottomDivider;
    LinearLayout extraLayout;

}
