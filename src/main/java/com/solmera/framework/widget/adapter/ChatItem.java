/*
 * Implemented by each kind of chat row; ChatAdapter calls both methods for each position.
 */
package com.solmera.framework.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A row of a ChatAdapter that makes its own view. Rows of one view type must accept each other's
 * recycled views.
 */
public interface ChatItem {

	/**
	 * convertView is either null or a recycled row of the same view type. Return it filled in, or
	 * return a new view.
	 */
	View getView(Context context, LayoutInflater inflater, View convertView);

	/**
	 * @return from 0 to the adapter's view type count minus 1
	 */
	int getViewType();
}
