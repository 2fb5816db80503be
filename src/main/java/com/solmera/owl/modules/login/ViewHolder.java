/*
 * Caches one group row's child views on the row's tag, so a recycled row skips the findViewById
 * lookups.
 */
package com.solmera.owl.modules.login;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public ImageView iconImv;
	public ImageView indicatorImv;
	public TextView accountDisplayNameTv;
	public TextView requestCountTv;
	public ImageView isBindImv;
	public TextView isBindTv;
	public boolean isGroupIndicator=false;
}
