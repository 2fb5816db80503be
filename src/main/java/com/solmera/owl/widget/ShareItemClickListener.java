/*
 * Relays a grid cell tap to ShareDialog's listener when one is set, then always dismisses the
 * dialog, so the sheet closes even without a listener.
 */
package com.solmera.owl.widget;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.itemClickListener != null) {
			owner.itemClickListener.onItemClick(parent, view, position, id);
		}
		owner.dialog.dismiss();
	}

	final ShareDialog owner;

	ShareItemClickListener(ShareDialog owner) {
		this.owner = owner;
	}

}
