/*
 * Groups the container, icon and three text views of one app cell so an adapter can fill them in
 * one place.
 */
package com.solmera.owl.modules.main.game;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class AppCellHolder {
  RelativeLayout container;
  AsyncImageView icon;
  TextView titleView;
  TextView subtitleView;
  TextView detailView;
}
