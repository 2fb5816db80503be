/*
 * Holds the five icon views and five label views of one pager page, in slot order.
 */
package com.solmera.owl.modules.sendapp;

import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

import java.util.List;

class ClientPageHolder {
	List<AsyncImageView> icons;
	List<TextView> labels;
}
